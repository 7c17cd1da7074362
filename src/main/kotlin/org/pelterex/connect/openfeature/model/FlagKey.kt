/*
 * A String wrapped as its own type, naming the flag in each evaluation result or failure.
 */
package org.pelterex.connect.openfeature.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class FlagKey private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<FlagKey>(::FlagKey)
}
