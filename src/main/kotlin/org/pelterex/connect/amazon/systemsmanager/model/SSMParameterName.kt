/*
 * Typed string for a stored parameter's name, constructed only through the companion factory.
 */
package org.pelterex.connect.amazon.systemsmanager.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SSMParameterName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SSMParameterName>(::SSMParameterName)
}
