/*
 * Carries an Avro schema, its schema type and the references it depends on, for registering a
 * version.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import org.apache.avro.Schema
import org.pelterex.connect.kafka.schemaregistry.model.SchemaType

data class RegisterSchemaVersionReq(
    val schema: Schema,
    val schemaType: SchemaType,
    val references: List<References>
)
