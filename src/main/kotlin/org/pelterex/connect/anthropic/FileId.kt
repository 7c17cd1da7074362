/*
 * Typed string for a file id, constructed only through the companion factory.
 */
package org.pelterex.connect.anthropic

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class FileId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<FileId>(::FileId)
}
