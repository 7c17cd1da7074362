/*
 * Converts ResendConfirmationCodeResponse to and from a JSON object with the single key
 * CodeDeliveryDetails, handing the nested value to an adapter resolved once from Moshi. fromJson
 * requires that key to hold a non-null value before it builds the response.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.CodeDeliveryDetails
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiResendConfirmationCodeResponseJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ResendConfirmationCodeResponse>("KotshiJsonAdapter(ResendConfirmationCodeResponse)") {
  private val codeDeliveryDetailsAdapter: JsonAdapter<CodeDeliveryDetails> =
      moshi.adapter(CodeDeliveryDetails::class.java, emptySet(), "CodeDeliveryDetails")

  private val options: JsonReader.Options = JsonReader.Options.of("CodeDeliveryDetails")

  /**
   * A null response is written as a JSON null; otherwise one key is written inside an object.
   */
  public override fun toJson(writer: JsonWriter, value: ResendConfirmationCodeResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CodeDeliveryDetails")
    codeDeliveryDetailsAdapter.toJson(writer, value.codeDeliveryDetails)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ResendConfirmationCodeResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ResendConfirmationCodeResponse>()
    }
    var codeDeliveryDetailsValue: CodeDeliveryDetails? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> codeDeliveryDetailsValue = codeDeliveryDetailsAdapter.fromJson(reader)
        -1 -> {
          // Keys other than CodeDeliveryDetails are skipped along with their values, so extra
          // fields do not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        else -> {}
      }
    }
    reader.endObject()
    var result: ResendConfirmationCodeResponse? = null
    var errorBuilder: StringBuilder? = null
    // A missing key and an explicit JSON null both leave the holder null. Either case raises a
    // JsonDataException that names CodeDeliveryDetails and the reader's path.
    if (codeDeliveryDetailsValue == null) {
      errorBuilder = errorBuilder.appendNullableError("CodeDeliveryDetails")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    result = ResendConfirmationCodeResponse(
        codeDeliveryDetails = codeDeliveryDetailsValue!!
    )
    return result
  }
}
