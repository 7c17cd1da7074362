/*
 * Converts ParquetSerDe to and from a JSON object with keys BlockSizeBytes,
 * EnableDictionaryCompression, MaxPaddingBytes, PageSizeBytes and WriterVersion. The four scalar
 * values are read and written directly, and WriterVersion goes through an adapter from Moshi.
 * Every property is optional. fromJson clears one mask bit per key it meets and builds the object
 * directly only when all five keys appeared; otherwise it uses the cached defaults constructor.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiParquetSerDeJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ParquetSerDe>("KotshiJsonAdapter(ParquetSerDe)") {
  /**
   * Resolved from Moshi when this adapter is built, so Moshi must already be able to supply a
   * WriterVersion adapter; the third argument labels Moshi's error messages.
   */
  private val writerVersionAdapter: JsonAdapter<WriterVersion?> = moshi.adapter(WriterVersion::class.java, emptySet(), "WriterVersion")

  /**
   * Name index n is matched by when branch n and clears mask bit n, so the three must stay in
   * step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("BlockSizeBytes", "EnableDictionaryCompression",
      "MaxPaddingBytes", "PageSizeBytes", "WriterVersion")

  @Volatile
  private var defaultConstructor: Constructor<ParquetSerDe>? = null

  override fun toJson(writer: JsonWriter, value: ParquetSerDe?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // The nullable numbers and the Boolean go to value() as is; with a null, the writer's
    // serializeNulls setting decides whether the key is kept.
    writer.name("BlockSizeBytes").value(value.blockSizeBytes)
    writer.name("EnableDictionaryCompression").value(value.enableDictionaryCompression)
    writer.name("MaxPaddingBytes").value(value.maxPaddingBytes)
    writer.name("PageSizeBytes").value(value.pageSizeBytes)
    writer.name("WriterVersion")
    writerVersionAdapter.toJson(writer, value.writerVersion)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ParquetSerDe? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ParquetSerDe>()
    }
    // Starts with every bit set; bits 0 to 4 follow the options order.
    var mask = -1
    var blockSizeBytes: Int? = null
    var enableDictionaryCompression: Boolean? = null
    var maxPaddingBytes: Int? = null
    var pageSizeBytes: Int? = null
    var writerVersion: WriterVersion? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws JsonDataException for fractions or for values beyond Int.MAX_VALUE.
            blockSizeBytes = reader.nextInt()
          }
          mask = mask and 1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextBoolean accepts only JSON true or false; a quoted "true" raises
            // JsonDataException.
            enableDictionaryCompression = reader.nextBoolean()
          }
          mask = mask and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maxPaddingBytes = reader.nextInt()
          }
          mask = mask and 4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            pageSizeBytes = reader.nextInt()
          }
          mask = mask and 8.inv()
        }
        4 -> {
          // Any value, JSON null included, is handed to the WriterVersion adapter, and the bit is
          // cleared whatever it returns.
          writerVersion = writerVersionAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with bits 0 to 4 cleared. Example: {"BlockSizeBytes":1024} leaves -2, so the
    // constructor below keeps 1024 and applies the defaults for the other four properties.
    if (mask == -32) {
      return ParquetSerDe(
          blockSizeBytes = blockSizeBytes,
          enableDictionaryCompression = enableDictionaryCompression,
          maxPaddingBytes = maxPaddingBytes,
          pageSizeBytes = pageSizeBytes,
          writerVersion = writerVersion
      )
    }
    // Boxed Int and Boolean classes match the nullable properties, while the primitive Int is the
    // mask parameter, followed by the marker.
    val localConstructor = defaultConstructor ?: ParquetSerDe::class.java.getDeclaredConstructor(
        Int::class.javaObjectType,
        Boolean::class.javaObjectType,
        Int::class.javaObjectType,
        Int::class.javaObjectType,
        WriterVersion::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // The mask decides which of these values are replaced by declared defaults; the trailing null
    // fills the marker parameter.
    return localConstructor.newInstance(blockSizeBytes, enableDictionaryCompression, maxPaddingBytes, pageSizeBytes,
        writerVersion, mask, null)
  }
}
