/*
 * Converts EvaluationFailure to and from JSON with a required "key" and "errorCode", each handled
 * by a nested Moshi adapter, and an optional "errorDetails" string read straight from the stream.
 * fromJson gathers the three values and reports every missing required one in a single
 * JsonDataException. It then uses a bit mask to choose between the plain constructor and a cached
 * reflected constructor, which applies the declared default for errorDetails when that entry was
 * absent.
 */
package org.pelterex.connect.openfeature.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEvaluationFailureJsonAdapter(moshi: Moshi): NamedJsonAdapter<EvaluationFailure>("KotshiJsonAdapter(EvaluationFailure)") {
  private val keyAdapter: JsonAdapter<FlagKey> = moshi.adapter(FlagKey::class.java, emptySet(), "key")

  private val errorCodeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(ErrorCode::class.java, emptySet(), "errorCode")

  /**
   * Positions 0, 1 and 2 match the selectName branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "errorCode",
      "errorDetails")

  @Volatile
  private var defaultConstructor: Constructor<EvaluationFailure>? = null

  override fun toJson(writer: JsonWriter, value: EvaluationFailure?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("key")
    this.keyAdapter.toJson(writer, value.key)
    writer.name("errorCode")
    this.errorCodeAdapter.toJson(writer, value.errorCode)
    writer.name("errorDetails")
    // Written straight to the writer, with no nested adapter.
    writer.value(value.errorDetails)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): EvaluationFailure? = when {
    reader.peek() == JsonReader.Token.NULL -> reader.nextNull<EvaluationFailure>()
    else -> {
      // Bit 2 (0x4) tracks errorDetails, and -1 marks it as not yet seen.
      var mask0 = -1
      var key_: FlagKey? = null
      var errorCode_: ErrorCode? = null
      var errorDetails: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(this.options)) {
          0 -> key_ = this.keyAdapter.fromJson(reader)
          1 -> errorCode_ = this.errorCodeAdapter.fromJson(reader)
          2 -> {
            // An explicit JSON null is consumed and stored as null, rather than being passed to
            // nextString, which throws on a null token.
            errorDetails = if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextString()
            }
            // Marks errorDetails as given even when it is null: -1 and 0x4.inv() is -5.
            mask0 = mask0 and 0x4.inv()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Both required checks run before anything is thrown, so one message can name key and
      // errorCode together.
      var errorBuilder: StringBuilder? = null
      if (key_ == null) {
        errorBuilder = errorBuilder.appendNullableError("key")
      }
      if (errorCode_ == null) {
        errorBuilder = errorBuilder.appendNullableError("errorCode")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // Every optional property was read; otherwise fall back to the synthetic default-arguments constructor
      when (mask0) {
        -0x5 -> EvaluationFailure(
            key = key_!!,
            errorCode = errorCode_!!,
            errorDetails = errorDetails
        )
        else -> {
          // Reached only when errorDetails was absent, so mask0 is still -1 and the constructor
          // uses the default for errorDetails; the final null fills the marker parameter.
          val localConstructor: Constructor<EvaluationFailure> = this.defaultConstructor
              ?: EvaluationFailure::class.java.getDeclaredConstructor(FlagKey::class.java,
              ErrorCode::class.java, String::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
          localConstructor.newInstance(
              key_,
              errorCode_,
              errorDetails,
              mask0,
              null
          )
        }
      }
    }
  }
}
