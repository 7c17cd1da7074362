package org.pelterex.connect.amazon.apprunner.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class AuthenticationConfiguration private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<AuthenticationConfiguration>(::AuthenticationConfiguration)
}
