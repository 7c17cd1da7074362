/*
 * Converts a SourceConfiguration to and from JSON with four optional keys. Three of them are
 * nested objects handled by Moshi adapters, and AutoDeploymentsEnabled is read directly as a
 * boolean. fromJson records in mask0 which keys appeared, and the public constructor is called
 * only when all four were present. Otherwise the Kotlin synthetic defaults constructor is found by
 * reflection, cached in defaultConstructor and given the mask, so each absent property takes its
 * declared default.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

// Generated code. Do not modify.
@OptIn(ExperimentalStdlibApi::class)
@InternalKotshiApi
class KotshiSourceConfigurationJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<SourceConfiguration>("KotshiJsonAdapter(SourceConfiguration)") {
  private val authenticationConfigurationAdapter: JsonAdapter<AuthenticationConfiguration> =
      moshi.adapter(AuthenticationConfiguration::class.java, emptySet(),
      "AuthenticationConfiguration")

  private val codeRepositoryAdapter: JsonAdapter<CodeRepository> =
      moshi.adapter(CodeRepository::class.java, emptySet(), "CodeRepository")

  private val imageRepositoryAdapter: JsonAdapter<ImageRepository> =
      moshi.adapter(ImageRepository::class.java, emptySet(), "ImageRepository")

  /**
   * Positions 0 to 3 match the bits 1, 2, 4 and 8 that fromJson clears when it sees each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AuthenticationConfiguration",
      "AutoDeploymentsEnabled",
      "CodeRepository",
      "ImageRepository")

  @Volatile
  private var defaultConstructor: Constructor<SourceConfiguration>? = null

  /**
   * All four keys are written even when null; AutoDeploymentsEnabled goes straight through
   * value(Boolean?) rather than through an adapter.
   */
  override fun toJson(writer: JsonWriter, value: SourceConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.run {
      beginObject()
      name("AuthenticationConfiguration")
      authenticationConfigurationAdapter.toJson(this, value.authenticationConfiguration)
      name("AutoDeploymentsEnabled")
      value(value.autoDeploymentsEnabled)
      name("CodeRepository")
      codeRepositoryAdapter.toJson(this, value.codeRepository)
      name("ImageRepository")
      imageRepositoryAdapter.toJson(this, value.imageRepository)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): SourceConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Each bit still set at the end tells the defaults constructor to substitute the property's
    // default for that parameter.
    var mask0 = -1
    var _authenticationConfiguration: AuthenticationConfiguration? = null
    var _autoDeploymentsEnabled: Boolean? = null
    var _codeRepository: CodeRepository? = null
    var _imageRepository: ImageRepository? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mask0 = mask0 and 0x00000001.inv()
          _authenticationConfiguration = authenticationConfigurationAdapter.fromJson(reader)
        }
        1 -> {
          // The bit is cleared before the null check, so "AutoDeploymentsEnabled": null produces
          // null rather than the default.
          mask0 = mask0 and 0x00000002.inv()
          if (reader.peek() != JsonReader.Token.NULL) {
            _autoDeploymentsEnabled = reader.nextBoolean()
          } else {
            reader.skipValue()
          }
        }
        2 -> {
          mask0 = mask0 and 0x00000004.inv()
          _codeRepository = codeRepositoryAdapter.fromJson(reader)
        }
        3 -> {
          mask0 = mask0 and 0x00000008.inv()
          _imageRepository = imageRepositoryAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 is -1 with the low four bits cleared. For example, input holding only
    // CodeRepository gives mask0 = -1 and ~4 = 0xfffffffb, which differs, so the other three
    // properties fall back to their defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      SourceConfiguration(
          authenticationConfiguration = _authenticationConfiguration,
          autoDeploymentsEnabled = _autoDeploymentsEnabled,
          codeRepository = _codeRepository,
          imageRepository = _imageRepository
      )
    } else {
      // Boolean is looked up as its object type to match the nullable Boolean passed as
      // _autoDeploymentsEnabled; any mismatch in the parameter list makes getDeclaredConstructor
      // throw NoSuchMethodException.
      val localConstructor: Constructor<SourceConfiguration> = this.defaultConstructor ?:
          SourceConfiguration::class.java.getDeclaredConstructor(AuthenticationConfiguration::class.java,
              Boolean::class.javaObjectType, CodeRepository::class.java, ImageRepository::class.java,
              Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            // The constructor is cached so the reflective lookup is skipped on later reads.
            this.defaultConstructor = it
          }
      // mask0 carries which parameters to default, and the final null fills the
      // DefaultConstructorMarker slot.
      localConstructor.newInstance(
          _authenticationConfiguration,
          _autoDeploymentsEnabled,
          _codeRepository,
          _imageRepository,
          mask0,
          null
      )
    }
  }
}
