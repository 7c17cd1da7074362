/*
 * Typed string id of an LM Studio completion reply; the companion factory is the only way to build
 * one.
 */
package org.pelterex.connect.lmstudio

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class CompletionId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<CompletionId>(::CompletionId)
}
