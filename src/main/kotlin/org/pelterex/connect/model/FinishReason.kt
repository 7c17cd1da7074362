/*
 * Typed string read into a Choice's finish_reason; instances come only from the companion.
 */
package org.pelterex.connect.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class FinishReason private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<FinishReason>(::FinishReason)
}
