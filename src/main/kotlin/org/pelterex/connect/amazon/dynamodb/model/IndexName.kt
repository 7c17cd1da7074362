/*
 * Wraps index names in their own string value type, built only through the companion factory.
 */
package org.pelterex.connect.amazon.dynamodb.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class IndexName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<IndexName>(::IndexName)
}
