/*
 * Checks the registry JSON adapters from KotshiSchemaRegistryJsonAdapterFactory, which carry an
 * Avro Schema as a JSON string holding the schema's own JSON text. The same schema text is parsed
 * once with Schema.Parser and also quoted for the expected bodies, so writing and reading must
 * carry the schema through unchanged.
 */
package org.pelterex.connect.kafka.schemaregistry

import org.apache.avro.Schema
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.kafka.schemaregistry.action.References
import org.pelterex.connect.kafka.schemaregistry.action.RegisterSchemaVersionReq
import org.pelterex.connect.kafka.schemaregistry.action.RegisteredSchema
import org.pelterex.connect.kafka.schemaregistry.action.RegisteredSchemaVersion
import org.pelterex.connect.kafka.schemaregistry.action.SchemaById
import org.pelterex.connect.kafka.schemaregistry.model.SchemaId
import org.pelterex.connect.kafka.schemaregistry.model.SchemaName
import org.pelterex.connect.kafka.schemaregistry.model.SchemaType
import org.pelterex.connect.kafka.schemaregistry.model.Subject
import org.pelterex.connect.kafka.schemaregistry.model.Version

class SchemaRegistryJsonTest {
    private val json = ConnectMoshi(KotshiSchemaRegistryJsonAdapterFactory)
    private val schemaText = """{"type":"record","name":"Order","namespace":"com.acme","fields":[{"name":"id","type":"string"}]}"""
    /**
     * The written body must equal the quoted schemaText, so the schema's written form has to match
     * that text exactly.
     */
    private val schema = Schema.Parser().parse(schemaText)
    /**
     * Escapes each double quote so the schema text can sit inside a JSON string in the expected
     * bodies.
     */
    private val quoted = schemaText.replace("\"", "\\\"")

    @Test
    fun `a registration with an Avro schema to JSON and back`() {
        val request = RegisterSchemaVersionReq(
            schema, SchemaType.of("AVRO"), listOf(References(SchemaName.of("com.acme.Address"), Subject.of("address-value"), Version.of(1)))
        )
        val text = json.asFormatString(request)
        assertEquals(
            """{"schema":"$quoted","schemaType":"AVRO","references":[{"name":"com.acme.Address","subject":"address-value","version":1}]}""",
            text
        )
        assertEquals(request, json.asA(text, RegisterSchemaVersionReq::class))
    }

    @Test
    fun `the registry's replies read`() {
        assertEquals(RegisteredSchema(SchemaId.of(7)), json.asA("""{"id":7}""", RegisteredSchema::class))
        // The schema string reads back into a parsed Schema equal to the one built above,
        // alongside the subject, id and version.
        assertEquals(
            RegisteredSchemaVersion(Subject.of("orders-value"), SchemaId.of(7), Version.of(2), schema),
            json.asA("""{"subject":"orders-value","id":7,"version":2,"schema":"$quoted"}""", RegisteredSchemaVersion::class)
        )
        assertEquals(SchemaById(schema), json.asA("""{"schema":"$quoted"}""", SchemaById::class))
    }
}
