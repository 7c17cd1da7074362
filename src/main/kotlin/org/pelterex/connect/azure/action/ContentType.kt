/*
 * A typed string wrapper for the type of a message content part, which only its companion factory
 * can create.
 */
package org.pelterex.connect.azure.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ContentType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ContentType>(::ContentType)
}
