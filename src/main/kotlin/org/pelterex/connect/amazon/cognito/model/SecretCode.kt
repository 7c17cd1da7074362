/*
 * Secret code string with its own type; the private constructor routes all creation through the
 * factory.
 */
package org.pelterex.connect.amazon.cognito.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SecretCode private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SecretCode>(::SecretCode)
}
