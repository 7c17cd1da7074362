/*
 * Converts EncryptionConfiguration to and from a JSON object with the keys KMSEncryptionConfig and
 * NoEncryptionConfig, passing each value to an adapter fetched from Moshi at construction. Reading
 * records which keys appeared in a two-bit mask. Unless both appeared, it builds the result
 * through a synthetic constructor, found by reflection and cached in a field, so that defaults
 * fill the gaps.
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
class KotshiEncryptionConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EncryptionConfiguration>("KotshiJsonAdapter(EncryptionConfiguration)") {
  private val kMSEncryptionConfigAdapter: JsonAdapter<KMSEncryptionConfig> = moshi.adapter<KMSEncryptionConfig>(KMSEncryptionConfig::class.java, emptySet(), "KMSEncryptionConfig")

  private val noEncryptionConfigAdapter: JsonAdapter<NoEncryptionConfig> = moshi.adapter<NoEncryptionConfig>(NoEncryptionConfig::class.java, emptySet(), "NoEncryptionConfig")

  private val options: JsonReader.Options = JsonReader.Options.of("KMSEncryptionConfig", "NoEncryptionConfig")

  @Volatile
  private var defaultConstructor: Constructor<EncryptionConfiguration>? = null

  /**
   * Both keys are always written, and each value goes to its delegate even when null.
   */
  override fun toJson(writer: JsonWriter, value: EncryptionConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KMSEncryptionConfig")
    this.kMSEncryptionConfigAdapter.toJson(writer, value.KMSEncryptionConfig)
    writer.name("NoEncryptionConfig")
    this.noEncryptionConfigAdapter.toJson(writer, value.noEncryptionConfig)
    writer.endObject()
  }

  /**
   * No property is required, so an empty object, or one with only unknown keys, yields an instance
   * built from the constructor's defaults.
   */
  override fun fromJson(reader: JsonReader): EncryptionConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // A set bit marks a property that was not read, so its default value applies
    var mask = -1
    var _kmsEncryptionConfig: KMSEncryptionConfig? = null
    var _noEncryptionConfig: NoEncryptionConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          _kmsEncryptionConfig = this.kMSEncryptionConfigAdapter.fromJson(reader)
          // A JSON null still clears the bit, so null is passed instead of the default.
          mask = mask and 0x1.inv()
        }
        1 -> {
          _noEncryptionConfig = this.noEncryptionConfigAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0x1 and 0x2 cleared, meaning both keys appeared; with only
    // KMSEncryptionConfig present the mask is -2 and the reflective branch supplies the
    // NoEncryptionConfig default.
    return if (mask == -4) {
      EncryptionConfiguration(_kmsEncryptionConfig, _noEncryptionConfig)
    } else {
      // Synthetic constructor that applies the default values for the properties flagged in the mask
      val localConstructor = this.defaultConstructor
          ?: EncryptionConfiguration::class.java.getDeclaredConstructor(KMSEncryptionConfig::class.java,
              NoEncryptionConfig::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
              .also { this.defaultConstructor = it }
      // Arguments follow the getDeclaredConstructor parameter order: the two values, the mask,
      // then null for the marker.
      localConstructor.newInstance(_kmsEncryptionConfig, _noEncryptionConfig, mask, null)
    }
  }
}
