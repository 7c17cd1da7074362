/*
 * Wraps a key spec string in its own type; instances come only from the companion factory.
 */
package org.pelterex.connect.amazon.kms.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class CustomerMasterKeySpec private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<CustomerMasterKeySpec>(::CustomerMasterKeySpec)
}
