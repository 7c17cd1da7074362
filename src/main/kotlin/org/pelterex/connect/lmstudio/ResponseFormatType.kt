/*
 * Typed string naming the format type that LM Studio's ResponseFormat wraps; built only via the
 * companion.
 */
package org.pelterex.connect.lmstudio

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ResponseFormatType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ResponseFormatType>(::ResponseFormatType)
}
