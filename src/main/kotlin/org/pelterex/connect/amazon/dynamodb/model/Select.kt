/*
 * Lists what a read may return: all attributes, projected ones, chosen ones, or only a count.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class Select {
    ALL_ATTRIBUTES, ALL_PROJECTED_ATTRIBUTES, SPECIFIC_ATTRIBUTES, COUNT
}
