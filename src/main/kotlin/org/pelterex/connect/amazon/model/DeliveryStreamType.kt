/*
 * Typed string value for a delivery stream type; the private constructor leaves construction to
 * the companion factory.
 */
package org.pelterex.connect.amazon.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class DeliveryStreamType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<DeliveryStreamType>(::DeliveryStreamType)
}
