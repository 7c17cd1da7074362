/*
 * Reads and writes CustomSMSSender as a two-member JSON object. "LambdaArn" is delegated to
 * Moshi's ARN adapter, and "LambdaVersion" is handled as a raw string. A JSON null in place of the
 * object returns null. Names outside the two known ones are discarded. Once the object ends, any
 * required field still null is collected into a single JsonDataException message together with the
 * reader's path.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "PrivatePropertyName"
)
public class KotshiCustomSMSSenderJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CustomSMSSender>("KotshiJsonAdapter(CustomSMSSender)") {
  private val lambdaArnAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "LambdaArn")

  /**
   * The order here fixes the indices in the when below: 0 for the ARN and 1 for the version.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LambdaArn", "LambdaVersion")

  override fun toJson(writer: JsonWriter, value: CustomSMSSender?) {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.apply {
      beginObject()
      name("LambdaArn")
      lambdaArnAdapter.toJson(this, value.lambdaArn)
      name("LambdaVersion")
      // The version is always written, since the class holds it as a plain String here.
      value(value.lambdaVersion)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CustomSMSSender? {
    var _lambdaArn: ARN? = null
    var _lambdaVersion: String? = null

    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CustomSMSSender>()
    }

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _lambdaArn = lambdaArnAdapter.fromJson(reader)
        }
        1 -> {
          // A null version is consumed without being stored, leaving the local null, so
          // {"LambdaArn": "…", "LambdaVersion": null} fails with an error naming LambdaVersion.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _lambdaVersion = reader.nextString()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Closing the object first means reader.path in the error message points past this object
    // rather than at a member inside it.
    reader.endObject()
    var error: StringBuilder? = null
    if (_lambdaArn == null) {
      error = error.appendNullableError("LambdaArn")
    }
    if (_lambdaVersion == null) {
      // Errors accumulate: when only the version is missing, the builder is created here and holds
      // just that one name.
      error = error.appendNullableError("LambdaVersion")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    return CustomSMSSender(
          lambdaArn = _lambdaArn as ARN,
          lambdaVersion = _lambdaVersion as String
        )
  }
}
