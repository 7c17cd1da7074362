/*
 * Converts Details records to and from JSON objects with six keys: four required strings, an
 * optional parent_model string and an optional families list. Writing emits every key in a fixed
 * order, with families going through a list adapter obtained from Moshi. Reading ignores unknown
 * names and gathers every missing required field into one JsonDataException. It clears a mask bit
 * for each defaulted key it sees. When the mask shows either defaulted key was absent, it calls a
 * reflectively found defaults constructor, cached in a volatile field.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiDetailsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Details>("KotshiJsonAdapter(Details)") {
  /**
   * A parameterized List<String> type is built so Moshi resolves an adapter for the element type
   * rather than a raw List.
   */
  private val familiesAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "families")

  /**
   * Indices 0–5 returned by selectName map to the when branches below, so this order must match
   * them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("format", "parameter_size", "quantization_level", "family", "parent_model", "families")

  @Volatile
  private var defaultConstructor: Constructor<Details>? = null

  public override fun toJson(writer: JsonWriter, value: Details?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("format")
    writer.value(value.format)
    writer.name("parameter_size")
    writer.value(value.parameter_size)
    writer.name("quantization_level")
    writer.value(value.quantization_level)
    writer.name("family")
    writer.value(value.family)
    writer.name("parent_model")
    writer.value(value.parent_model)
    writer.name("families")
    familiesAdapter.toJson(writer, value.families)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Details? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Details>()
    }
    // Each cleared bit marks a defaulted parameter that was present in the JSON.
    var mask = -1
    var format: String? = null
    var parameter_size: String? = null
    var quantization_level: String? = null
    var family: String? = null
    var parent_model: String? = null
    var families: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // For the four required strings, a JSON null is skipped and leaves the variable null, so
        // it is reported after the loop exactly like a missing key.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          format = reader.nextString()
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          parameter_size = reader.nextString()
        }
        2 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          quantization_level = reader.nextString()
        }
        3 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          family = reader.nextString()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            parent_model = reader.nextString()
          }
          // Bit 0x10 is cleared for parent_model even when the value is null, so an explicit null
          // suppresses its default.
          mask = mask and 0x10.inv()
        }
        5 -> {
          families = familiesAdapter.fromJson(reader)
          // Bit 0x20 marks families as present no matter what value the list adapter returned.
          mask = mask and 0x20.inv()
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
    @Suppress("SENSELESS_COMPARISON")
    if (format == null) {
      errorBuilder = errorBuilder.appendNullableError("format")
    }
    @Suppress("SENSELESS_COMPARISON")
    if (parameter_size == null) {
      errorBuilder = errorBuilder.appendNullableError("parameter_size")
    }
    @Suppress("SENSELESS_COMPARISON")
    if (quantization_level == null) {
      errorBuilder = errorBuilder.appendNullableError("quantization_level")
    }
    @Suppress("SENSELESS_COMPARISON")
    if (family == null) {
      errorBuilder = errorBuilder.appendNullableError("family")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -49 is -1 with 0x10 and 0x20 cleared, so both optional keys were present; if only families
    // appeared the mask is -17 and parent_model takes its default.
    return if (mask == -49) {
      Details(format!!, parameter_size!!, quantization_level!!, family!!, parent_model, families)
    } else {
      // Use the synthetic defaults constructor so absent fields get their default values.
      val localConstructor = this.defaultConstructor ?: Details::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          .also { this.defaultConstructor = it }
      // The six field values are followed by the mask, whose set bits select defaults, and null
      // for the marker parameter.
      localConstructor.newInstance(format, parameter_size, quantization_level, family, parent_model, families, mask,
          null)
    }
  }
}
