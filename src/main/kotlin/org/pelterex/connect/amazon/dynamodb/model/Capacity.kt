/*
 * Three optional capacity figures, each defaulting to null when not supplied.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class Capacity(
    val capacityUnits: Double? = null,
    val readCapacityUnits: Double? = null,
    val writeCapacityUnits: Double? = null
)
