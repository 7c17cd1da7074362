/*
 * Lists a table's lifecycle states; KotshiTableStatusJsonAdapter maps each one by its exact name.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class TableStatus {
    CREATING, UPDATING, DELETING, ACTIVE, INACCESSIBLE_ENCRYPTION_CREDENTIALS, ARCHIVING, ARCHIVED
}
