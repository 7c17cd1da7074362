/*
 * Request to create a table, from its name, key schema and attribute definitions through to
 * indexes, tags, billing, throughput, SSE and stream settings.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.BillingMode
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.KeySchema
import org.pelterex.connect.amazon.dynamodb.model.LocalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughput
import org.pelterex.connect.amazon.dynamodb.model.SSESpecification
import org.pelterex.connect.amazon.dynamodb.model.StreamSpecification
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * tableName, keySchema and attributeDefinitions have no defaults and must be given, and every
 * other field defaults to null, so CreateTable(name, keys, defs) is the smallest call that
 * compiles. The tags field reuses the core Tag type.
 */
data class CreateTable(
    val tableName: TableName,
    val keySchema: List<KeySchema>,
    val attributeDefinitions: List<AttributeDefinition>,
    val globalSecondaryIndexes: List<GlobalSecondaryIndex>? = null,
    val localSecondaryIndexes: List<LocalSecondaryIndex>? = null,
    val tags: List<Tag>? = null,
    val billingMode: BillingMode? = null,
    val provisionedThroughput: ProvisionedThroughput? = null,
    val sSESpecification: SSESpecification? = null,
    val streamSpecification: StreamSpecification? = null
)
