/*
 * Total, read and write capacity units, each optional and held as a Long.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class Capacity(
    val capacityUnits: Long? = null,
    val readCapacityUnits: Long? = null,
    val writeCapacityUnits: Long? = null
)
