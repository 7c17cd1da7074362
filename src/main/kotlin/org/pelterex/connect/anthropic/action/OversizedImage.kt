/*
 * Typed wrapper around a String; because the constructor is private, instances come only from the
 * companion StringValueFactory.
 */
package org.pelterex.connect.anthropic.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class OversizedImage private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<OversizedImage>(::OversizedImage)
}
