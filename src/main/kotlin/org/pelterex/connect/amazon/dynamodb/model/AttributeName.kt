/*
 * Wraps attribute names in a distinct string value type whose only constructor is private, so
 * instances come from the companion factory.
 */
package org.pelterex.connect.amazon.dynamodb.model

import dev.forkhandles.values.ComparableValue
import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

/**
 * Comparable, as Moshi needs of the keys of the maps that it reads.
 */
class AttributeName private constructor(value: String) : StringValue(value), ComparableValue<AttributeName, String> {
    companion object : StringValueFactory<AttributeName>(::AttributeName)
}
