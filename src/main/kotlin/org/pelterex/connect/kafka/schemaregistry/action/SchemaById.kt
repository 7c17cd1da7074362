/*
 * Wraps one parsed Avro schema in a single-field data class.
 */
package org.pelterex.connect.kafka.schemaregistry.action

import org.apache.avro.Schema

data class SchemaById(
    val schema: Schema
)
