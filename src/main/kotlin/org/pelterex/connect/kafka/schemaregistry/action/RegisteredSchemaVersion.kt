/*
 * Describes one registered schema version: the subject it belongs to, its id, its version number
 * and the parsed Avro schema.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import org.apache.avro.Schema
import org.pelterex.connect.kafka.schemaregistry.model.SchemaId
import org.pelterex.connect.kafka.schemaregistry.model.Subject
import org.pelterex.connect.kafka.schemaregistry.model.Version

data class RegisteredSchemaVersion(
    val subject: Subject,
    val id: SchemaId,
    val version: Version,
    val schema: Schema
)
