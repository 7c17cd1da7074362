/*
 * Two optional string maps: attributes is keyed by free strings, keyAttributes only by
 * KeyAttributeKey.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class Entity(
    val attributes: Map<String, String>? = null,
    val keyAttributes: Map<KeyAttributeKey, String>? = null
)
