/*
 * Lists the three levels of consumed-capacity detail a request may ask for: INDEXES, TOTAL or
 * NONE.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ReturnConsumedCapacity {
    INDEXES, TOTAL, NONE
}
