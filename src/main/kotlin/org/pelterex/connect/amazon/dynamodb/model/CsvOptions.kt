/*
 * CSV import settings: the field delimiter and an optional list of header names.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class CsvOptions(
    val Delimiter: Char? = null,
    val HeaderList: List<String>? = null
)
