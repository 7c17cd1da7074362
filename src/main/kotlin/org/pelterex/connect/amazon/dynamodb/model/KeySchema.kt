/*
 * Pairs one attribute name with its key type; neither may be null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.dynamodb.model.AttributeName

data class KeySchema(
    val attributeName: AttributeName,
    val keyType: KeyType
)
