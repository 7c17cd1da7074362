/*
 * A typed string wrapper for a GitHub owner, which only its companion factory can create.
 */
package org.pelterex.connect.github.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Owner private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Owner>(::Owner)
}
