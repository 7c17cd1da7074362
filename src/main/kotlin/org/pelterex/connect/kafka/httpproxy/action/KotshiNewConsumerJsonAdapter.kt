/*
 * Converts NewConsumer to and from a JSON object with instance_id and base_uri, handing each field
 * to the adapter Moshi supplies for its type. Reading collects both fields into nullable locals
 * and ignores unknown names. It then throws one JsonDataException that names every field left
 * null, followed by the reader path.
 */
package org.pelterex.connect.kafka.httpproxy.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiNewConsumerJsonAdapter(moshi: Moshi) : NamedJsonAdapter<NewConsumer>("KotshiJsonAdapter(NewConsumer)") {
  /**
   * Both field adapters are looked up once, when this adapter is created, and are reused for every
   * read and write.
   */
  private val instance_idAdapter: JsonAdapter<ConsumerInstanceId> = moshi.adapter(ConsumerInstanceId::class.java, emptySet(), "instance_id")

  private val base_uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "base_uri")

  /**
   * Index 0 is instance_id and index 1 is base_uri, matching the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("instance_id", "base_uri")

  override fun toJson(writer: JsonWriter, value: NewConsumer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("instance_id")
    instance_idAdapter.toJson(writer, value.instance_id)
    writer.name("base_uri")
    base_uriAdapter.toJson(writer, value.base_uri)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): NewConsumer? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var instance_id: ConsumerInstanceId? = null
    var base_uri: Uri? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the value read last is the one kept.
        0 -> instance_id = instance_idAdapter.fromJson(reader)
        1 -> base_uri = base_uriAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both fields are missing, the message names both of them, in order, and then gives the
    // path.
    var errorBuilder: StringBuilder? = null
    if (instance_id == null) {
      errorBuilder = errorBuilder.appendNullableError("instance_id")
    }
    if (base_uri == null) {
      errorBuilder = errorBuilder.appendNullableError("base_uri")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return NewConsumer(
        instance_id = instance_id!!,
        base_uri = base_uri!!
    )
  }
}
