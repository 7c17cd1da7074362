/*
 * Typed string of base64 text, as Ollama's Completion carries for images; built only through the
 * companion.
 */
package org.pelterex.connect.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

/**
 * Binary data as the base64 text that the JSON carries.
 */
class Base64Blob private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Base64Blob>(::Base64Blob)
}
