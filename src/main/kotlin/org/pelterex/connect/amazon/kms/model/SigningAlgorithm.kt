/*
 * Typed string value for a signing algorithm; the private constructor leaves construction to the
 * companion factory.
 */
package org.pelterex.connect.amazon.kms.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SigningAlgorithm private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SigningAlgorithm>(::SigningAlgorithm)
}
