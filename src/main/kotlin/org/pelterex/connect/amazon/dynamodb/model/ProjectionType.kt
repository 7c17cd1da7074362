/*
 * Lists the three projection types an index may use.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ProjectionType {
    ALL, KEYS_ONLY, INCLUDE
}
