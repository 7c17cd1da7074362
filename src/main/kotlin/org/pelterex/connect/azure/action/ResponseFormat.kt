/*
 * The reply format, which is a JSON object, a JSON schema with a strictness flag, or a URL.
 */
package org.pelterex.connect.azure.action

sealed class ResponseFormat {
    data object Json : ResponseFormat()

    data class JsonSchema(val strict: Boolean, val json_schema: Map<String, Any?>) : ResponseFormat()

    data object Url : ResponseFormat()
}
