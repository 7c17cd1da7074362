/*
 * Stages of a table import, from in progress through cancelling to its final states.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ImportStatus {
    IN_PROGRESS, COMPLETED, CANCELLING, CANCELLED, FAILED
}
