/*
 * A String wrapped as its own type; GenerateImage defaults it to 1024x1024.
 */
package org.pelterex.connect.openai.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Size private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Size>(::Size)
}
