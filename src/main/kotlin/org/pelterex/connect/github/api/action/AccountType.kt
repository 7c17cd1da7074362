/*
 * A typed string wrapper for a GitHub account type, which only its companion factory can create.
 */
package org.pelterex.connect.github.api.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class AccountType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<AccountType>(::AccountType)
}
