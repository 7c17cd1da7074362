/*
 * String value type built only through its StringValueFactory companion, since its constructor is
 * private.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SecretId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SecretId>(::SecretId)
}
