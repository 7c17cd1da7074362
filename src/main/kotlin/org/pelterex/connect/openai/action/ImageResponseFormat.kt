/*
 * A String wrapped as its own type; the default GenerateImage uses is the value url.
 */
package org.pelterex.connect.openai.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ImageResponseFormat private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ImageResponseFormat>(::ImageResponseFormat)
}
