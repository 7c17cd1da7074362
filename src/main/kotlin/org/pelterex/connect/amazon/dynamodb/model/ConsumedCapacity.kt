/*
 * Capacity a request used, overall and split into read and write, for the table and for each
 * secondary index keyed by index name; the units here are Double while nested Capacity values are
 * Long.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ConsumedCapacity(
    val tableName: TableName? = null,
    val capacityUnits: Double? = null,
    val globalSecondaryIndexes: Map<String, Capacity>? = null,
    val localSecondaryIndexes: Map<String, Capacity>? = null,
    val readCapacityUnits: Double? = null,
    val table: Capacity? = null,
    val writeCapacityUnits: Double? = null
)
