/*
 * Holds one schema reference: a name paired with the subject and version under which the
 * referenced schema is registered.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import org.pelterex.connect.kafka.schemaregistry.model.SchemaName
import org.pelterex.connect.kafka.schemaregistry.model.Subject
import org.pelterex.connect.kafka.schemaregistry.model.Version

data class References(
    val name: SchemaName,
    val subject: Subject,
    val version: Version
)
