/*
 * Converts ForgotPasswordResponse values to and from a JSON object with a single
 * CodeDeliveryDetails field, delegating that field to an adapter obtained from Moshi.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.CodeDeliveryDetails
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiForgotPasswordResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ForgotPasswordResponse>("KotshiJsonAdapter(ForgotPasswordResponse)") {
  private val codeDeliveryDetailsAdapter: JsonAdapter<CodeDeliveryDetails> = moshi.adapter(CodeDeliveryDetails::class.java, emptySet<Annotation>(), "CodeDeliveryDetails")

  private val options: JsonReader.Options = JsonReader.Options.of("CodeDeliveryDetails")

  override fun toJson(writer: JsonWriter, value: ForgotPasswordResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CodeDeliveryDetails")
    codeDeliveryDetailsAdapter.toJson(writer, value.codeDeliveryDetails)
    writer.endObject()
  }

  @Suppress("DuplicatedCode", "LongMethod", "NestedBlockDepth")
  override fun fromJson(reader: JsonReader): ForgotPasswordResponse? {
    var codeDeliveryDetails: CodeDeliveryDetails? = null
    // A JSON null token is consumed and returned as a null response instead of being read as an
    // object.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ForgotPasswordResponse>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // Names other than CodeDeliveryDetails are skipped together with their values, and a
      // repeated name keeps its last value.
      when (reader.selectName(options)) {
        0 -> {
          // CodeDeliveryDetails
          codeDeliveryDetails = codeDeliveryDetailsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required here: when CodeDeliveryDetails is absent the constructor receives null,
    // so no error is raised.
    var result: ForgotPasswordResponse
    result = ForgotPasswordResponse(
        codeDeliveryDetails = codeDeliveryDetails
    )
    val _result = result
    return _result
  }
}
