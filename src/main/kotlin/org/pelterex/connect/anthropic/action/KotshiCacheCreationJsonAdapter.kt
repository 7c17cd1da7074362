/*
 * Converts CacheCreation to and from a JSON object with two integer token counts through Moshi.
 * Writing always emits both keys. Reading records in a bit mask which keys appeared. It calls the
 * plain constructor when both keys came, and otherwise uses a reflected synthetic constructor that
 * fills in the defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
public class KotshiCacheCreationJsonAdapter : NamedJsonAdapter<CacheCreation>("KotshiJsonAdapter(CacheCreation)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "ephemeral_5m_input_tokens",
      "ephemeral_1h_input_tokens"
  )

  /**
   * Kotlin's synthetic defaults constructor is looked up once, when first needed, and then reused.
   * The field is volatile so that other threads see the stored reference. A race between threads
   * only repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<CacheCreation>? = null

  override fun toJson(writer: JsonWriter, value: CacheCreation?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // The cast to Number? picks the writer overload that accepts null.
    writer.name("ephemeral_5m_input_tokens").value(value.`ephemeral_5m_input_tokens` as Number?)
    writer.name("ephemeral_1h_input_tokens").value(value.`ephemeral_1h_input_tokens` as Number?)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CacheCreation? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CacheCreation>()
    }
    var `ephemeral_5m_input_tokens`: Int? = null
    var `ephemeral_1h_input_tokens`: Int? = null
    // Each present property clears its bit; any bit left set means the default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key clears its bit even when its value is JSON null, so an explicit null
          // gives null rather than the constructor default.
          mask0 = mask0 and 1.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            `ephemeral_5m_input_tokens` = reader.nextInt()
          }
        }
        1 -> {
          mask0 = mask0 and 2.inv()
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            `ephemeral_1h_input_tokens` = reader.nextInt()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // In 0xfffffffc only bits 0 and 1 are cleared, which means both keys were seen. If only the 5m
    // key arrives, mask0 is 0xfffffffe, this test fails, and the defaults constructor runs.
    return if (mask0 == 0xfffffffc.toInt()) {
      CacheCreation(
        `ephemeral_5m_input_tokens` = `ephemeral_5m_input_tokens`,
        `ephemeral_1h_input_tokens` = `ephemeral_1h_input_tokens`
      )
    } else {
      // The lookup matches two nullable Ints, an int mask and the marker. The mask passed below
      // tells the constructor which parameters get defaults, and the marker argument is null.
      val localConstructor: Constructor<CacheCreation> = this.defaultConstructor ?:
          CacheCreation::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.defaultConstructor = it }
      localConstructor.newInstance(`ephemeral_5m_input_tokens`, `ephemeral_1h_input_tokens`, mask0, null)
    }
  }
}
