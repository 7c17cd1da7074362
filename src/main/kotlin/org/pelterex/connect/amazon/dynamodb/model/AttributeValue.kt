/*
 * Models DynamoDB attribute values and turns untyped parsed maps into them. toItem maps each name
 * through AttributeName.of, and toAttributeValue reads each type tag from the inner map, recursing
 * for L and M.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.model.Base64Blob

/**
 * One attribute in DynamoDB's JSON: the property that is set names its kind (S, N, B, BOOL, NULL,
 * L, M, SS, NS or BS).
 */
data class AttributeValue(
    val b: Base64Blob? = null,
    val bOOL: Boolean? = null,
    val bS: Set<Base64Blob>? = null,
    val l: List<AttributeValue>? = null,
    val m: Map<AttributeName, AttributeValue>? = null,
    val n: String? = null,
    val nS: Set<String>? = null,
    val nULL: Boolean? = null,
    val s: String? = null,
    val sS: Set<String>? = null
)

/**
 * An item as read into plain maps (attribute name to {"S": "x"} and the like) as attribute values.
 */
fun Map<String, Map<String, Any?>?>.toItem(): Map<AttributeName, AttributeValue> =
    entries.associate { (name, value) -> AttributeName.of(name) to value.toAttributeValue() }

/**
 * Each tag is cast to the Kotlin type that parsed JSON gives it and is null when absent, so a null
 * inner map yields an AttributeValue with every property null. For example, {"S": "x"} sets only
 * s, and {"L": [{"N": "1"}]} gives an l holding one value whose n is "1". Sets are built from
 * lists, so duplicate entries collapse.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>?.toAttributeValue(): AttributeValue = AttributeValue(
    b = (this?.get("B") as String?)?.let(Base64Blob::of),
    bOOL = this?.get("BOOL") as Boolean?,
    bS = (this?.get("BS") as List<String>?)?.map(Base64Blob::of)?.toSet(),
    l = (this?.get("L") as List<Map<String, Any?>?>?)?.map { it.toAttributeValue() },
    m = (this?.get("M") as Map<String, Map<String, Any?>?>?)?.toItem(),
    n = this?.get("N") as String?,
    nS = (this?.get("NS") as List<String>?)?.toSet(),
    nULL = this?.get("NULL") as Boolean?,
    s = this?.get("S") as String?,
    sS = (this?.get("SS") as List<String>?)?.toSet()
)
