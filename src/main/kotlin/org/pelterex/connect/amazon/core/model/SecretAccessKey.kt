/*
 * Secret access key in a dedicated type, used as the secretKey of TemporaryCredentials and made
 * only through the factory.
 */
package org.pelterex.connect.amazon.core.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SecretAccessKey private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SecretAccessKey>(::SecretAccessKey)
}
