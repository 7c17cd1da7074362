/*
 * Converts BufferingHints to and from a JSON object whose keys are IntervalInSeconds and
 * SizeInMBs. toJson writes both keys in a fixed order. fromJson accepts the keys in any order and
 * records in a bit mask which ones appeared. It then builds the object directly, or through the
 * cached defaults constructor when a key was missing.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBufferingHintsJsonAdapter : NamedJsonAdapter<BufferingHints>("KotshiJsonAdapter(BufferingHints)") {
  /**
   * Key order matters: selectName returns the index into this list, and the when branches in
   * fromJson match on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IntervalInSeconds", "SizeInMBs")

  @Volatile
  private var defaultConstructor: Constructor<BufferingHints>? = null

  override fun toJson(writer: JsonWriter, value: BufferingHints?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // A null Int is passed to value() as is, so the writer's serializeNulls setting decides
    // whether the key appears.
    writer.name("IntervalInSeconds").value(value.intervalInSeconds)
    writer.name("SizeInMBs").value(value.sizeInMBs)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BufferingHints? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BufferingHints>()
    }
    // All bits start set. Bit 0 is cleared once IntervalInSeconds is seen and bit 1 once SizeInMBs
    // is seen, even when the value is JSON null.
    var mask = -1
    var intervalInSeconds: Int? = null
    var sizeInMBs: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws JsonDataException for fractions or numbers outside the Int range.
            intervalInSeconds = reader.nextInt()
          }
          mask = mask and 1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            sizeInMBs = reader.nextInt()
          }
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
    // -4 means both keys appeared. Example: reading only SizeInMBs gives -1 and not 2, which is
    // -3, so the constructor below applies the default for intervalInSeconds.
    if (mask == -4) {
      return BufferingHints(
          intervalInSeconds = intervalInSeconds,
          sizeInMBs = sizeInMBs
      )
    }
    // Looked up once and cached; concurrent first calls may each look it up, and any of the
    // results works.
    val localConstructor = defaultConstructor ?: BufferingHints::class.java.getDeclaredConstructor(
        Int::class.javaObjectType,
        Int::class.javaObjectType,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    return localConstructor.newInstance(intervalInSeconds, sizeInMBs, mask, null)
  }
}
