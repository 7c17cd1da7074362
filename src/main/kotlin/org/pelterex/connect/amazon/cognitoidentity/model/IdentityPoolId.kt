/*
 * Identity pool id in a dedicated type, required by GetId and built through the companion factory.
 */
package org.pelterex.connect.amazon.cognitoidentity.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class IdentityPoolId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<IdentityPoolId>(::IdentityPoolId)
}
