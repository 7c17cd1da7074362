/*
 * Converts a GetParameters request to and from a JSON object with the keys Names and
 * WithDecryption, using Moshi's streaming reader and writer. Names goes through a list adapter
 * taken from the Moshi instance, and WithDecryption is handled as a plain boolean. Reading fills
 * local slots, requires Names, then builds the object directly or through a reflective constructor
 * that applies the class's own default for an absent WithDecryption.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.systemsmanager.model.SSMParameterName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
internal class KotshiGetParametersJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetParameters>("KotshiJsonAdapter(GetParameters)") {
  /**
   * The order of the names fixes the indexes selectName returns: 0 for Names, 1 for WithDecryption
   * and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Names", "WithDecryption")

  private val namesAdapter: JsonAdapter<List<SSMParameterName>> = moshi.adapter(Types.newParameterizedType(List::class.java, SSMParameterName::class.java), emptySet(), "Names")

  /**
   * Holds the constructor after the first reflective lookup; volatile makes the stored reference
   * visible to other threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<GetParameters>? = null

  override fun toJson(writer: JsonWriter, value: GetParameters?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("Names")
    namesAdapter.toJson(writer, value.names)
    writer.name("WithDecryption")
    writer.value(value.withDecryption)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetParameters? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetParameters>()
    }
    // A set bit means the constructor default is used; bit 1 is WithDecryption
    var mask = -1
    var namesValue: List<SSMParameterName>? = null
    var withDecryptionValue: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          namesValue = namesAdapter.fromJson(reader)
        }
        1 -> {
          // A JSON null is consumed and leaves the value null, but the key still counts as
          // present, so null reaches the constructor instead of the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            withDecryptionValue = reader.nextBoolean()
          }
          // Starting from -1 with all bits set, -1 and 2.inv() gives -3, the value tested below.
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var errorBuilder: StringBuilder? = null
    // Names has no default, so an absent key or JSON null fails with the field name and reader
    // path.
    if (namesValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Names")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    return if (mask == -3) {
      GetParameters(
          names = namesValue!!,
          withDecryption = withDecryptionValue)
    } else {
      // With bit 1 still set, the four-argument constructor receives the mask and substitutes the
      // class default for withDecryption.
      val constructorToUse = this.defaultConstructor
          ?: GetParameters::class.java.getDeclaredConstructor(
              List::class.java, Boolean::class.javaObjectType, Int::class.java, DefaultConstructorMarker::class.java).also {
                this.defaultConstructor = it
              }
      constructorToUse.newInstance(namesValue, withDecryptionValue, mask, null)
    }
  }
}
