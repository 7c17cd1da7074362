/*
 * Format options for an import; csv has no default, so it must always be passed, even as null.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class InputFormatOptions(
    val csv: CsvOptions?
)
