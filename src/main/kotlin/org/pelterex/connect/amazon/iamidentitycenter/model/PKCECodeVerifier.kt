/*
 * Wraps a String as a distinct PKCECodeVerifier type. The private constructor leaves the companion
 * factory as the only entry point.
 */
package org.pelterex.connect.amazon.iamidentitycenter.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class PKCECodeVerifier private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<PKCECodeVerifier>(::PKCECodeVerifier)
}
