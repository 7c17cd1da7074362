/*
 * Wraps the id under which the registry stored a schema.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import org.pelterex.connect.kafka.schemaregistry.model.SchemaId

data class RegisteredSchema(
    val id: SchemaId
)
