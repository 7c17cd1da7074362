/*
 * Typed string value for a delivery stream name; the private constructor leaves construction to
 * the companion factory.
 */
package org.pelterex.connect.amazon.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class DeliveryStreamName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<DeliveryStreamName>(::DeliveryStreamName)
}
