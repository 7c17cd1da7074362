/*
 * Converts a CustomEmailSender to and from a JSON object with "LambdaArn" and "LambdaVersion"
 * members. The ARN goes through Moshi's ARN adapter, while the version is read and written
 * directly as a JSON string. Reading tolerates a top-level null and unknown members. After the
 * object is closed it checks both fields and throws one JsonDataException naming each field that
 * was missing or null.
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
public class KotshiCustomEmailSenderJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CustomEmailSender>("KotshiJsonAdapter(CustomEmailSender)") {
  private val lambdaArnAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "LambdaArn")

  /**
   * The position in this list is the index selectName returns: 0 for "LambdaArn" and 1 for
   * "LambdaVersion".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LambdaArn", "LambdaVersion")

  override fun toJson(writer: JsonWriter, value: CustomEmailSender?) {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.apply {
      beginObject()
      name("LambdaArn")
      lambdaArnAdapter.toJson(this, value.lambdaArn)
      name("LambdaVersion")
      // Written directly as a string value, with no nested adapter.
      value(value.lambdaVersion)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CustomEmailSender? {
    var _lambdaArn: ARN? = null
    var _lambdaVersion: String? = null

    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CustomEmailSender>()
    }

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _lambdaArn = lambdaArnAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null is skipped because nextString would throw on a null token. The
          // version stays null, and the check below reports it.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextString also accepts a JSON number and returns its text form.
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
    reader.endObject()
    var error: StringBuilder? = null
    if (_lambdaArn == null) {
      error = error.appendNullableError("LambdaArn")
    }
    // Both checks run before anything is thrown, so {} yields one message that lists LambdaArn and
    // then LambdaVersion.
    if (_lambdaVersion == null) {
      error = error.appendNullableError("LambdaVersion")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    return CustomEmailSender(
          lambdaArn = _lambdaArn as ARN,
          lambdaVersion = _lambdaVersion as String
        )
  }
}
