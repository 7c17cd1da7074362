/*
 * Wraps a variation name as a typed string, made only through its companion factory.
 */
package org.pelterex.connect.amazon.evidently.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class VariationName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<VariationName>(::VariationName)
}
