/*
 * Wraps a String as a distinct ClientName type, built only through its companion factory.
 */
package org.pelterex.connect.amazon.iamidentitycenter.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ClientName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ClientName>(::ClientName)
}
