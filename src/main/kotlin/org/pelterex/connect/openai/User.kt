/*
 * A String wrapped as its own type, built only through its companion factory.
 */
package org.pelterex.connect.openai

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class User private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<User>(::User)
}
