/*
 * Converts Thinking.Adaptive to JSON with a fixed type of "adaptive" plus its display field, and
 * back again. When reading, a bit mask records whether display was present. If it was, the
 * ordinary constructor is called; otherwise the constructor that takes a default mask is used, so
 * the class's own default for display applies.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiThinking_AdaptiveJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Thinking.Adaptive>("KotshiJsonAdapter(Thinking.Adaptive)") {
  private val displayAdapter: JsonAdapter<ThinkingDisplay> = moshi.adapter(ThinkingDisplay::class.java, emptySet(), "display")

  private val options: JsonReader.Options = JsonReader.Options.of("display", "type")

  @Volatile
  private var defaultConstructor: Constructor<Thinking.Adaptive>? = null

  override fun toJson(writer: JsonWriter, value: Thinking.Adaptive?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("adaptive")
    writer.name("display")
    displayAdapter.toJson(writer, value.display)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Thinking.Adaptive? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Thinking.Adaptive>()
    }
    // All bits set means every parameter still takes its default. Clearing bit 0 marks display as
    // given, turning -1 into -2.
    var mask0 = -1
    var display: ThinkingDisplay? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          display = displayAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        // The type value is consumed and discarded.
        1 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"adaptive"} leaves mask0 at -1 and takes the reflective path, while any
    // object with a display key takes the direct constructor.
    return if (mask0 == -2) {
      Thinking.Adaptive(display = display)
    } else {
      // The reflected constructor is looked up once and cached in the volatile field; if two
      // threads race, the lookup is simply repeated.
      val localConstructor = defaultConstructor ?: Thinking.Adaptive::class.java.getDeclaredConstructor(ThinkingDisplay::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(display, mask0, null)
    }
  }
}
