/*
 * Value type wrapping a String. The private constructor means instances come only through the
 * StringValueFactory companion.
 */
package org.pelterex.connect.amazon.scheduler.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class AssignPublicIp private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<AssignPublicIp>(::AssignPublicIp)
}
