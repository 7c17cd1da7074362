/*
 * Converts RotationRules to and from a JSON object whose one member is AutomaticallyAfterDays.
 * Reading records in a bit mask whether that member appeared. If it did, the normal constructor is
 * called. If it did not, a constructor found by reflection fills in the declared default.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiRotationRulesJsonAdapter : NamedJsonAdapter<RotationRules>("KotshiJsonAdapter(RotationRules)") {
  private val options: JsonReader.Options = JsonReader.Options.of("AutomaticallyAfterDays")

  /**
   * Looked up on first need and then cached. Concurrent first calls may each look it up, which
   * only repeats the work.
   */
  @Volatile
  private var defaultConstructor: Constructor<RotationRules>? = null

  override fun toJson(writer: JsonWriter, value: RotationRules?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AutomaticallyAfterDays")
    writer.value(value.AutomaticallyAfterDays)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): RotationRules? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<RotationRules>()
    }
    // All bits start set, and clearing bit 0 marks the member as present.
    var mask0 = -1
    var AutomaticallyAfterDays_: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            AutomaticallyAfterDays_ = reader.nextInt()
          }
          // The bit is cleared even for a JSON null, so an explicit null is passed rather than the
          // default.
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0x1.inv()) {
      RotationRules(
          AutomaticallyAfterDays_
      )
    } else {
      // A property was absent, so the synthetic constructor fills in its default.
      val localConstructor = defaultConstructor ?: RotationRules::class.java.getDeclaredConstructor(
          Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          .also { defaultConstructor = it }
      // For the input {} the mask stays -1, so bit 0 is set and the constructor uses the declared
      // default in place of the null argument.
      localConstructor.newInstance(AutomaticallyAfterDays_, mask0, null)
    }
  }
}
