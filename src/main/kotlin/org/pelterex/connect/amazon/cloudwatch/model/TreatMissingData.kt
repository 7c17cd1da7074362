/*
 * Wraps a text setting for missing data. The constructor is private, so creation goes only through
 * the companion factory.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class TreatMissingData private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<TreatMissingData>(::TreatMissingData)
}
