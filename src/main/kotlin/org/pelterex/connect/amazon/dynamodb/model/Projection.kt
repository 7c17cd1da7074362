/*
 * Names an index's projection type and the non-key attributes it carries, both optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class Projection(
    val nonKeyAttributes: List<AttributeName>? = null,
    val projectionType: ProjectionType? = null
)
