/*
 * Typed string for Completion's format field, distinct from LM Studio's ResponseFormat class.
 */
package org.pelterex.connect.ollama

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ResponseFormat private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ResponseFormat>(::ResponseFormat)
}
