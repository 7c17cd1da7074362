/*
 * Gathers what creating a table needs. Attribute definitions, key schema and table name are
 * required; billing mode, global indexes, throughput and encryption settings are optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class TableCreationParameters(
    val attributeDefinitions: List<AttributeDefinition>,
    val keySchema: List<KeySchema>,
    val tableName: TableName,
    val billingMode: BillingMode? = null,
    val globalSecondaryIndexes: List<GlobalSecondaryIndex>? = null,
    val provisionedThroughput: ProvisionedThroughput? = null,
    val sSESpecification: SSESpecification? = null
)
