/*
 * Offers two optional JSON deserializer settings, Hive or OpenX, each defaulting to null.
 */
package org.pelterex.connect.amazon.model

data class Deserializer(
    val hiveJsonSerDe: HiveJsonSerDe? = null,
    val openXJsonSerDe: OpenXJsonSerDe? = null
)
