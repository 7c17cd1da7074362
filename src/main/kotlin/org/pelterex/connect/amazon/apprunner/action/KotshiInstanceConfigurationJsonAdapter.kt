/*
 * Serializes InstanceConfiguration's Cpu, InstanceRoleArn and Memory as one JSON object. Cpu and
 * Memory are read and written directly as strings. The role ARN goes through an adapter that Moshi
 * supplies when this adapter is constructed, so constructing this adapter requires that Moshi can
 * build an ARN adapter. Unknown keys are skipped, and missing keys leave the matching property
 * null.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION",
    "UNUSED_ANONYMOUS_PARAMETER",
    "NAME_SHADOWING",
    "UNUSED_VARIABLE",
    "USELESS_CAST",
    "UNNECESSARY_NOT_NULL_ASSERTION"
)
public class KotshiInstanceConfigurationJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<InstanceConfiguration>("KotshiJsonAdapter(InstanceConfiguration)") {
  /**
   * Resolved once per adapter instance rather than on each call; the field name is passed along
   * with the lookup.
   */
  private val instanceRoleArnAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(),
      "InstanceRoleArn")

  private val options: JsonReader.Options = JsonReader.Options.of("Cpu", "InstanceRoleArn", "Memory")

  override fun toJson(writer: JsonWriter, value: InstanceConfiguration?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Cpu")
    writer.value(value.Cpu)
    writer.name("InstanceRoleArn")
    // The JSON form of the role ARN, including what happens when it is null, is whatever the ARN
    // adapter writes.
    instanceRoleArnAdapter.toJson(writer, value.InstanceRoleArn)
    writer.name("Memory")
    writer.value(value.Memory)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): InstanceConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var cpu: String? = null
    var instanceRoleArn: ARN? = null
    var memory: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nextString also accepts JSON numbers, so a Cpu of 1024 is read as the string "1024".
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          cpu = reader.nextString()
        }
        // Unlike the string fields, an explicit null here is not skipped but handed to the ARN
        // adapter, whose handling decides the result.
        1 -> instanceRoleArn = instanceRoleArnAdapter.fromJson(reader)
        // As with Cpu, a numeric Memory such as 2048 becomes "2048".
        2 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          memory = reader.nextString()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InstanceConfiguration(
        Cpu = cpu,
        InstanceRoleArn = instanceRoleArn,
        Memory = memory
    )
  }
}
