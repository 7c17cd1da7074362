/*
 * Wraps an Int as a token count, made only through the companion factory.
 */
package org.pelterex.ai.model

import dev.forkhandles.values.IntValue
import dev.forkhandles.values.IntValueFactory

class MaxTokens private constructor(value: Int) : IntValue(value) {
    companion object : IntValueFactory<MaxTokens>(::MaxTokens)
}
