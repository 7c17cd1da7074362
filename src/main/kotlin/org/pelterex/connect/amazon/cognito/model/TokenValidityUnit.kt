/*
 * String-typed token validity unit; TokenValidityUnits builds its defaults from it with the
 * companion's of function.
 */
package org.pelterex.connect.amazon.cognito.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class TokenValidityUnit private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<TokenValidityUnit>(::TokenValidityUnit)
}
