/*
 * Describes one schema attribute and nests NumberAttributeConstraints and
 * StringAttributeConstraints; every field, the name included, is optional and defaults to null.
 */
package org.pelterex.connect.amazon.cognito.model

data class SchemaAttributeType(
    val attributeDataType: AttributeDataType? = null,
    val developerOnlyAttribute: Boolean? = null,
    val mutable: Boolean? = null,
    val name: String? = null,
    val numberAttributeConstraints: NumberAttributeConstraints? = null,
    val required: Boolean? = null,
    val stringAttributeConstraints: StringAttributeConstraints? = null
)
