/*
 * Groups an enabled flag with optional input, output and schema configurations, each defaulting to
 * null.
 */
package org.pelterex.connect.amazon.model

data class DataFormatConversionConfiguration(
    val enabled: Boolean? = null,
    val inputFormatConfiguration: InputFormatConfiguration? = null,
    val outputFormatConfiguration: OutputFormatConfiguration? = null,
    val schemaConfiguration: SchemaConfiguration? = null
)
