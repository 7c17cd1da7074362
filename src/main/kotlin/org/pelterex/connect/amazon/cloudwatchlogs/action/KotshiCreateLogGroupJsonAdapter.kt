/*
 * Converts CreateLogGroup to and from a JSON object whose keys are logGroupName, tags and
 * kmsKeyId, using one Moshi adapter per field. toJson writes all three keys in a fixed order.
 * fromJson collects the values in any order and skips unknown keys. It then reports every missing
 * required field in a single JsonDataException. If kmsKeyId was absent, it builds the object
 * through a reflective constructor that applies the Kotlin default, and caches that constructor in
 * defaultConstructor.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [org.pelterex.connect.amazon.cloudwatchlogs.action.CreateLogGroup].
 */
@InternalKotshiApi
class KotshiCreateLogGroupJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateLogGroup>("KotshiJsonAdapter(CreateLogGroup)") {

  /**
   * Each field adapter is resolved from Moshi once, when this adapter is constructed, and is
   * reused on every call.
   */
  private val logGroupNameAdapter: JsonAdapter<LogGroupName> = moshi.adapter(LogGroupName::class.java, emptySet(), "logGroupName")
  private val tagsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "tags")
  private val kmsKeyIdAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter(KMSKeyId::class.java, emptySet(), "kmsKeyId")

  /**
   * The position of each name here is the index selectName returns, so the when branches 0, 1 and
   * 2 in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "logGroupName",
      "tags",
      "kmsKeyId")

  override fun toJson(writer: JsonWriter, value: CreateLogGroup?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // The keys are always written in this order. Whether a null kmsKeyId is written as null or
      // left out depends on the writer's serializeNulls setting.
      writer.beginObject().name("logGroupName")
      logGroupNameAdapter.toJson(writer, value.logGroupName)
      writer.name("tags")
      tagsAdapter.toJson(writer, value.tags)
      writer.name("kmsKeyId")
      kmsKeyIdAdapter.toJson(writer, value.kmsKeyId)

      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CreateLogGroup? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Starts with every bit set, meaning "use the default" for each parameter. Only bit 2
    // (kmsKeyId) is ever cleared, because it is the only field this code treats as optional.
    var mask0 = -1
    var logGroupName: LogGroupName? = null
    var tags: Map<String, String>? = null
    var kmsKeyId: KMSKeyId? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> logGroupName = logGroupNameAdapter.fromJson(reader)
        1 -> tags = tagsAdapter.fromJson(reader)
        2 -> {
          kmsKeyId = kmsKeyIdAdapter.fromJson(reader)
          // Clears bit 2 even when the JSON value is null. For example, -1 and not 4 gives -5, so
          // an explicit "kmsKeyId": null passes null to the constructor instead of using the
          // default.
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
         reader.skipName()
         reader.skipValue()
        }
      }
     }
     reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Missing fields are collected before throwing, so a body that lacks both logGroupName and
    // tags produces one error naming both.
    if (logGroupName == null) {
      errorBuilder = errorBuilder.appendNullableError("logGroupName")
    }

    if (tags == null) {
      errorBuilder = errorBuilder.appendNullableError("tags")
    }

    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: CreateLogGroup? = null
    // -5 means kmsKeyId was seen, so every argument is known and no default is needed.
    if (mask0 == -5) {
      // kmsKeyId was present, call the primary constructor directly
      result = CreateLogGroup(
          logGroupName = logGroupName!!,
          tags = tags!!,
          kmsKeyId = kmsKeyId)
    } else {
      @Suppress("UNCHECKED_CAST")
      // Default parameters detected, call the synthetic constructor instead
      val localConstructor = defaultConstructor ?: run {
          // The Kotlin defaults constructor takes the three fields, the int mask and a
          // DefaultConstructorMarker. In the mask, bit 2 set asks it to use kmsKeyId's declared
          // default.
          CreateLogGroup::class.java.getDeclaredConstructor(
              LogGroupName::class.java,
              Map::class.java,
              KMSKeyId::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java)
              .also { this.defaultConstructor = it }
        }
      result = localConstructor.newInstance(
          logGroupName,
          tags,
          kmsKeyId,
          mask0,
          null) as CreateLogGroup
    }

    return result
  }

  /**
   * Volatile so that a constructor cached by one thread is visible to other threads, which then
   * skip the reflective lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<CreateLogGroup>? = null
}
