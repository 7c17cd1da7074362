/*
 * Moshi factory for the schema registry model classes and for Avro Schema, chosen by the raw class
 * of the requested type. It returns null for other classes and for annotated requests. Registry
 * classes get a new adapter on each call, while Schema always maps to one shared adapter. That
 * shared adapter is wrapped with nullSafe, so a JSON null and a null Schema pass through without
 * reaching the parser.
 */
package org.pelterex.connect.kafka.schemaregistry

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.apache.avro.Schema

/**
 * The adapters of the requests and replies of the schema registry, and of the Avro schemas they
 * carry.
 */
object KotshiSchemaRegistryJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // A request with any annotation is declined before the class is checked, leaving it to other
    // factories.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.kafka.schemaregistry.action.References::class.java -> org.pelterex.connect.kafka.schemaregistry.action.KotshiReferencesJsonAdapter(moshi)
      org.pelterex.connect.kafka.schemaregistry.action.RegisterSchemaVersionReq::class.java -> org.pelterex.connect.kafka.schemaregistry.action.KotshiRegisterSchemaVersionReqJsonAdapter(moshi)
      org.pelterex.connect.kafka.schemaregistry.action.RegisteredSchema::class.java -> org.pelterex.connect.kafka.schemaregistry.action.KotshiRegisteredSchemaJsonAdapter(moshi)
      org.pelterex.connect.kafka.schemaregistry.action.RegisteredSchemaVersion::class.java -> org.pelterex.connect.kafka.schemaregistry.action.KotshiRegisteredSchemaVersionJsonAdapter(moshi)
      org.pelterex.connect.kafka.schemaregistry.action.SchemaById::class.java -> org.pelterex.connect.kafka.schemaregistry.action.KotshiSchemaByIdJsonAdapter(moshi)
      // The same adapter instance is returned every time, which works because it keeps no state
      // between calls.
      Schema::class.java -> AvroSchemaJsonAdapter
      else -> null
    }
  }
}

/**
 * The registry carries a schema as a string that holds its JSON.
 */
private val AvroSchemaJsonAdapter = object : JsonAdapter<Schema>() {
  // A new Parser on each call avoids an Avro parser's refusal to redefine a named type it has
  // already seen, and parse throws when the string is not valid schema JSON.
  override fun fromJson(reader: JsonReader): Schema = Schema.Parser().parse(reader.nextString())

  override fun toJson(writer: JsonWriter, value: Schema?) {
    // toString gives the schema's JSON text, which goes out as one string value, the same form
    // that fromJson reads back.
    writer.value(value?.toString())
  }
}.nullSafe()
