/*
 * Writes and reads BashCodeExecutionOutput as an object with a required file_id and a "type"
 * string. Unlike the Executed adapter, "type" here is a property of the value. toJson writes
 * value.type, and fromJson keeps it only when it is non-null. Otherwise a mask bit stays set so
 * the constructor default supplies it. A missing or null file_id raises a JsonDataException that
 * carries the reader path. The reflected default-arguments constructor is cached in a volatile
 * field.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
public class KotshiBashCodeExecutionOutputJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : se.ansman.kotshi.NamedJsonAdapter<BashCodeExecutionOutput>(
    "KotshiJsonAdapter(BashCodeExecutionOutput)"
) {
  private val options: com.squareup.moshi.JsonReader.Options

  private val file_idAdapter: com.squareup.moshi.JsonAdapter<FileId>

  init {
    this.options = com.squareup.moshi.JsonReader.Options.of("file_id","type")
    this.file_idAdapter = moshi.adapter(FileId::class.java, emptySet(), "file_id")
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: BashCodeExecutionOutput?) {
      if(value == null) {
          writer.nullValue()
          return
      }
      writer.beginObject()
       .name("file_id")
       .also { file_idAdapter.toJson(it, value.file_id) }
       .name("type")
       .value(value.type)
      writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader):
      BashCodeExecutionOutput? {

    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
        return reader.nextNull<BashCodeExecutionOutput>()
    }

    var file_id: FileId? = null
    var type: String? = null
    // A cleared bit marks "type" as present; otherwise its constructor default is used
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 ->
              file_id = file_idAdapter.fromJson(reader)
          1 -> {
            // A JSON null for "type" is skipped and treated like an absent key, so the default is
            // used rather than null.
            if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
              reader.skipValue()
            } else {
              type = reader.nextString()
              // Bit 1 belongs to type, its second constructor position. Bit 0 for file_id is never
              // cleared, because file_id must be present and has no default.
              mask = mask and 0xfffffffd.toInt()
            }
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    var _missingError: StringBuilder? = null
    // Checked after the whole object is read, so parsing stops here before any constructor runs.
    if (file_id == null) {
      _missingError = _missingError.appendNullableError("file_id")
    }
    if (_missingError != null) {
      _missingError.append(" (at path ${reader.path})")
      throw com.squareup.moshi.JsonDataException(_missingError.toString())
    }
    // Only type changes the mask. The mask starts as 0xffffffff, and clearing bit 1 gives
    // 0xfffffffd, which selects the direct constructor. Without a non-null type the mask stays
    // 0xffffffff, and the synthetic constructor fills in the default.
    val _result = if (mask == 0xfffffffd.toInt()) {

      BashCodeExecutionOutput(
          file_id = file_id!!,
          type = type as String
      )
    } else {

      // Synthetic constructor that applies default values for the properties flagged in the mask
      val localConstructor: java.lang.reflect.Constructor<BashCodeExecutionOutput> = this.defaultConstructor
          ?: BashCodeExecutionOutput::class.java.getDeclaredConstructor(FileId::class.java, String::class.java, Int::class.javaPrimitiveType,
          kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      // file_id is non-null here, and the null passed for type is replaced by its default because
      // its mask bit is set.
      localConstructor.newInstance(
          file_id,
          type,
          mask,
          null
      )
    }

    return _result
  }

  /**
   * Shared by all fromJson calls; volatile makes a cached lookup visible across threads.
   */
  @Volatile
  private var defaultConstructor: java.lang.reflect.Constructor<BashCodeExecutionOutput>? = null
}
