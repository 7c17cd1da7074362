/*
 * Holds one annotation value as optional string, number or boolean.
 */
package org.pelterex.connect.amazon.xray.model

data class AnnotationValue(
    val StringValue: String? = null,
    val NumberValue: Double? = null,
    val BooleanValue: Boolean? = null
)
