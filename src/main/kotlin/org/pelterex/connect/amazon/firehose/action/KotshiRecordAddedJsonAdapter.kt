/*
 * Converts RecordAdded to and from a JSON object keyed RecordId and Encrypted. It takes no Moshi
 * instance because both values are a plain string and a boolean, read and written directly.
 * Reading requires a non-null RecordId. A bitmask shows whether Encrypted appeared, which decides
 * between the ordinary constructor and a cached reflective defaults constructor.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiRecordAddedJsonAdapter : NamedJsonAdapter<RecordAdded>("KotshiJsonAdapter(RecordAdded)") {
  private val options: JsonReader.Options = JsonReader.Options.of("RecordId", "Encrypted")

  /**
   * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
   * reflective lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<RecordAdded>? = null

  override fun toJson(writer: JsonWriter, value: RecordAdded?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("RecordId").value(value.recordId)
    writer.name("Encrypted").value(value.encrypted)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): RecordAdded? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RecordAdded>()
    }
    // Bit 1 (value 2) belongs to Encrypted, so clearing it turns -1 into -3.
    var mask = -1
    var recordId: String? = null
    var encrypted: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null RecordId is skipped, leaving recordId null so the required check below
          // fails.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            recordId = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            encrypted = reader.nextBoolean()
          }
          // The bit is cleared even for a JSON null, so an explicit null stays null instead of
          // taking the default.
          mask = mask and 2.inv()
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
    if (recordId == null) {
      errorBuilder = errorBuilder.appendNullableError("RecordId")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // A mask of -3 means Encrypted was in the input. Otherwise the mask is -1 and the defaults
    // constructor fills encrypted.
    if (mask == -3) {
      return RecordAdded(
          recordId = recordId!!,
          encrypted = encrypted
      )
    }
    val localConstructor = defaultConstructor ?: RecordAdded::class.java.getDeclaredConstructor(
        String::class.java,
        Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // Arguments follow the synthetic signature: recordId, encrypted, the mask, then a null marker.
    return localConstructor.newInstance(recordId, encrypted, mask, null)
  }
}
