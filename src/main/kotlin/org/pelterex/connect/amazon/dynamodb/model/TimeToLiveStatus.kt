/*
 * Lists the four time-to-live states, including the two in-progress ones.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class TimeToLiveStatus {
    ENABLING, DISABLING, ENABLED, DISABLED
}
