/*
 * Typed string for a queue name, built only through the companion factory.
 */
package org.pelterex.connect.amazon.sqs.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class QueueName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<QueueName>(::QueueName)
}
