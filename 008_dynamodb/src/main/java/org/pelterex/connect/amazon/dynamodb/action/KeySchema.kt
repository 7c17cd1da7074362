package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.model.AttributeName

/**
 * One key attribute and its role; both are required.
 */
data class KeySchema(
    val AttributeName: AttributeName,
    val KeyType: KeyType
)
