/*
 * Typed string for an error code, constructed only through the companion factory.
 */
package org.pelterex.connect.anthropic

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ErrorCode private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ErrorCode>(::ErrorCode)
}
