/*
 * Gives the read and write capacity units to provision; both are required.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ProvisionedThroughput(
    val readCapacityUnits: Long,
    val writeCapacityUnits: Long
)
