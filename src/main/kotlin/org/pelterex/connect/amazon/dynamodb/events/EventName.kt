/*
 * Kinds of change a stream record reports: an item inserted, modified or removed.
 */
package org.pelterex.connect.amazon.dynamodb.events

enum class EventName {
    INSERT, MODIFY, REMOVE
}
