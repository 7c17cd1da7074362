/*
 * String-backed effort level, created only through its companion factory.
 */
package org.pelterex.connect.anthropic.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Effort private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Effort>(::Effort)
}
