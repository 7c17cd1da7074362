/*
 * Wraps one required TableDescription and has no optional fields.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableDescription

data class TableDescriptionResponse(
    val tableDescription: TableDescription
)
