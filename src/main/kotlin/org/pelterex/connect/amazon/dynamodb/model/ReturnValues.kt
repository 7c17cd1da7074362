/*
 * Lists which item attributes a write may return, old or new, and all or only the updated ones.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ReturnValues {
    NONE, ALL_OLD, UPDATED_OLD, ALL_NEW, UPDATED_NEW
}
