/*
 * Typed string naming a schema, used as a reference's name; built only through the companion
 * factory.
 */
package org.pelterex.connect.kafka.schemaregistry.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SchemaName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SchemaName>(::SchemaName)
}
