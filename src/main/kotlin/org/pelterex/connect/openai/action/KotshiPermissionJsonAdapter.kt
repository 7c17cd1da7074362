/*
 * Converts a Permission to and from a JSON object with twelve keys. Object-valued properties go
 * through adapters taken from the Moshi instance at construction, while the seven boolean flags
 * are written and read directly on the stream. Reading accepts keys in any order and skips unknown
 * ones. It tracks each boolean with a companion IsSet flag, because a primitive Boolean has no
 * null to mark absence. After the object closes, every missing required key is reported in one
 * JsonDataException, and group is the only key that may be absent.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.openai.ObjectId
import org.pelterex.connect.openai.ObjectType
import org.pelterex.connect.openai.OpenAIOrg
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiPermissionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Permission>("KotshiJsonAdapter(Permission)") {
  private val idAdapter: JsonAdapter<ObjectId> = moshi.adapter(ObjectId::class.java, emptySet(), "id")
  private val objectTypeAdapter: JsonAdapter<ObjectType> = moshi.adapter(ObjectType::class.java, emptySet(),
      "objectType")
  private val createdAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "created")
  private val organizationAdapter: JsonAdapter<OpenAIOrg> = moshi.adapter(OpenAIOrg::class.java, emptySet(),
      "organization")
  /**
   * group has no declared type, so it is read as whatever plain JSON shape Moshi's Any adapter
   * produces and is written back through the same adapter.
   */
  private val groupAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "group")

  /**
   * selectName returns the position in this list, so index 3 is allow_create_engine and 11 is
   * is_blocking; the when branches in fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "object", "created", "allow_create_engine",
      "allow_sampling", "allow_logprobs", "allow_search_indices", "allow_view", "allow_fine_tuning",
      "organization", "group", "is_blocking")

  public override fun toJson(writer: JsonWriter, `value`: Permission?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("object")
    objectTypeAdapter.toJson(writer, value.objectType)
    writer.name("created")
    createdAdapter.toJson(writer, value.created)
    // The flags are written inline with JsonWriter.value because they are non-null Booleans and
    // need no adapter.
    writer.name("allow_create_engine").value(value.allow_create_engine)
    writer.name("allow_sampling").value(value.allow_sampling)
    writer.name("allow_logprobs").value(value.allow_logprobs)
    writer.name("allow_search_indices").value(value.allow_search_indices)
    writer.name("allow_view").value(value.allow_view)
    writer.name("allow_fine_tuning").value(value.allow_fine_tuning)
    writer.name("organization")
    organizationAdapter.toJson(writer, value.organization)
    writer.name("group")
    groupAdapter.toJson(writer, value.group)
    writer.name("is_blocking").value(value.is_blocking)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Permission? {
    // A JSON null yields a null Permission rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Permission>()
    }

    var id: ObjectId? = null
    var objectType: ObjectType? = null
    var created: Timestamp? = null
    // Each flag pairs a default of false with an IsSet marker, because false alone cannot tell an
    // explicit false from a missing key; the required-field checks read the marker.
    var allow_create_engine: Boolean = false
    var allow_create_engineIsSet: Boolean = false
    var allow_sampling: Boolean = false
    var allow_samplingIsSet: Boolean = false
    var allow_logprobs: Boolean = false
    var allow_logprobsIsSet: Boolean = false
    var allow_search_indices: Boolean = false
    var allow_search_indicesIsSet: Boolean = false
    var allow_view: Boolean = false
    var allow_viewIsSet: Boolean = false
    var allow_fine_tuning: Boolean = false
    var allow_fine_tuningIsSet: Boolean = false
    var organization: OpenAIOrg? = null
    var group: Any? = null
    var is_blocking: Boolean = false
    var is_blockingIsSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> objectType = objectTypeAdapter.fromJson(reader)
        2 -> created = createdAdapter.fromJson(reader)
        3 -> {
          // A JSON null for a flag is consumed and leaves IsSet false, so it is later reported as
          // missing, just like an absent key; a token that is not a boolean makes nextBoolean
          // throw.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_create_engine = reader.nextBoolean()
            allow_create_engineIsSet = true
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_sampling = reader.nextBoolean()
            allow_samplingIsSet = true
          }
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_logprobs = reader.nextBoolean()
            allow_logprobsIsSet = true
          }
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_search_indices = reader.nextBoolean()
            allow_search_indicesIsSet = true
          }
        }
        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_view = reader.nextBoolean()
            allow_viewIsSet = true
          }
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            allow_fine_tuning = reader.nextBoolean()
            allow_fine_tuningIsSet = true
          }
        }
        // A null organization is kept here and rejected only in the checks after the loop.
        9 -> organization = organizationAdapter.fromJson(reader)
        // group is the only key with no presence check, so absent and null both end up as null.
        10 -> group = groupAdapter.fromJson(reader)
        11 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else  {
            is_blocking = reader.nextBoolean()
            is_blockingIsSet = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Errors accumulate so that one exception names every missing field; a body that lacks
    // allow_view and is_blocking gives a message listing both, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (id == null) {
      errorBuilder = errorBuilder.appendNullableError("id")
    }
    if (objectType == null) {
      // objectType is reported with both its property name and its JSON key object, because the
      // two differ.
      errorBuilder = errorBuilder.appendNullableError("objectType", "object")
    }
    if (created == null) {
      errorBuilder = errorBuilder.appendNullableError("created")
    }
    // Booleans are checked through their IsSet markers, not their values, so an explicit false
    // passes.
    if (!allow_create_engineIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_create_engine")
    }
    if (!allow_samplingIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_sampling")
    }
    if (!allow_logprobsIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_logprobs")
    }
    if (!allow_search_indicesIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_search_indices")
    }
    if (!allow_viewIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_view")
    }
    if (!allow_fine_tuningIsSet) {
      errorBuilder = errorBuilder.appendNullableError("allow_fine_tuning")
    }
    if (organization == null) {
      errorBuilder = errorBuilder.appendNullableError("organization")
    }
    if (!is_blockingIsSet) {
      errorBuilder = errorBuilder.appendNullableError("is_blocking")
    }
    if (errorBuilder != null) {
      // The path is taken after endObject, so it identifies the permission object just read, for
      // example an element inside a model's permission array.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The !! on id, objectType, created and organization cannot fail after the throw above; group
    // is passed through and may be null.
    return Permission(
        id = id!!,
        objectType = objectType!!,
        created = created!!,
        allow_create_engine = allow_create_engine,
        allow_sampling = allow_sampling,
        allow_logprobs = allow_logprobs,
        allow_search_indices = allow_search_indices,
        allow_view = allow_view,
        allow_fine_tuning = allow_fine_tuning,
        organization = organization!!,
        group = group,
        is_blocking = is_blocking
    )
  }
}
