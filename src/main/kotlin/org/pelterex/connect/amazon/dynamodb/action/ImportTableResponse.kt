/*
 * Wraps the required ImportTableDescription returned for an import.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ImportTableDescription

data class ImportTableResponse(
    val importTableDescription: ImportTableDescription
)
