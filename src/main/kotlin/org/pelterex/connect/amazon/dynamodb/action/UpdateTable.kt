/*
 * Describes a change to an existing table's settings as an immutable value. Only the table name is
 * required, and a caller sets just the fields it means to alter.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.BillingMode
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexUpdates
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughput
import org.pelterex.connect.amazon.dynamodb.model.ReplicaUpdates
import org.pelterex.connect.amazon.dynamodb.model.SSESpecification
import org.pelterex.connect.amazon.dynamodb.model.StreamSpecification
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * The list fields carry several changes at once, for example one GlobalSecondaryIndexUpdates entry
 * for each index to create, delete or update.
 */
data class UpdateTable(
    val tableName: TableName,
    val attributeDefinitions: List<AttributeDefinition>? = null,
    val billingMode: BillingMode? = null,
    val globalSecondaryIndexUpdates: List<GlobalSecondaryIndexUpdates>? = null,
    val provisionedThroughput: ProvisionedThroughput? = null,
    val replicaUpdates: List<ReplicaUpdates>? = null,
    val sSESpecification: SSESpecification? = null,
    val streamSpecification: StreamSpecification? = null
)
