/*
 * MFA configuration as a distinct string type, held by UserPoolType and built only through the
 * companion factory.
 */
package org.pelterex.connect.amazon.cognito.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class MFAConfiguration private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<MFAConfiguration>(::MFAConfiguration)
}
