/*
 * Keeps a refresh token in its own type; the private constructor forces creation through the
 * factory.
 */
package org.pelterex.connect.amazon.cognito.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class RefreshToken private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<RefreshToken>(::RefreshToken)
}
