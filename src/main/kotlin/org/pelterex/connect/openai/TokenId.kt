/*
 * An Int wrapped as its own type whose ordering follows the Int; instances come only from the
 * companion factory.
 */
package org.pelterex.connect.openai

import dev.forkhandles.values.AbstractComparableValue
import dev.forkhandles.values.IntValueFactory

/**
 * Comparable, as Moshi reads the keys of a map (logit_bias) into a tree map.
 */
class TokenId private constructor(value: Int) : AbstractComparableValue<TokenId, Int>(value) {
    companion object : IntValueFactory<TokenId>(::TokenId)
}
