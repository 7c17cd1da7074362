/*
 * Converts a RecoveryOption to and from a JSON object with the keys Name and Priority. Name goes
 * through a separate Moshi adapter for RecoveryOptionName in both directions, and Priority is read
 * and written directly as a number. fromJson requires both keys. If either is missing or null, it
 * throws a JsonDataException that names every missing property and the reader path.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiRecoveryOptionJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<RecoveryOption>("KotshiJsonAdapter(RecoveryOption)") {
  /**
   * Obtained once from the Moshi instance and reused for every read and write of the Name value.
   */
  private val nameAdapter: JsonAdapter<RecoveryOptionName> = moshi.adapter(RecoveryOptionName::class.java,
      emptySet(), "Name")

  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Priority")

  override fun toJson(writer: JsonWriter,
      value: RecoveryOption?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer
        .beginObject()
        .name("Name")
    nameAdapter.toJson(writer, value.name)
    writer
        .name("Priority")
        .value(value.priority)
        .endObject()
  }

  override fun fromJson(reader: JsonReader): RecoveryOption? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var name: RecoveryOptionName? = null
    // priority is a primitive with no null state, so priorityIsSet records whether a number was
    // actually read.
    var priority: Int = 0
    var priorityIsSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        1 -> {
          // A null Priority is skipped and leaves priorityIsSet false, so it is reported as
          // missing below.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            priority = reader.nextInt()
            priorityIsSet = true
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
    // Every missing property is added to one message, so a JSON object lacking both keys names
    // both in a single exception.
    var _missingProperties: StringBuilder? = null
    if (name == null) {
      _missingProperties = _missingProperties.appendNullableError("Name")
    }
    if (!priorityIsSet) {
      _missingProperties = _missingProperties.appendNullableError("Priority")
    }
    if (_missingProperties != null) {
      // The path is read after endObject, so it points at the enclosing position of the object.
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    return RecoveryOption(
        name = name!!,
        priority = priority!!
    )
  }
}
