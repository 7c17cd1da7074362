/*
 * Chooses whether a failed condition check returns the old item or nothing.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ReturnValuesOnConditionCheckFailure {
    ALL_OLD, NONE
}
