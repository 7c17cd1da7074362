/*
 * schema is required, and type defaults to "json_schema".
 */
package org.pelterex.connect.anthropic.action

data class OutputFormat(val schema: Map<String, Any>, val type: String = "json_schema")
