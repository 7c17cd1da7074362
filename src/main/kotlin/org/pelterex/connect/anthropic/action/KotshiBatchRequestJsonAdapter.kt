/*
 * Writes and reads a BatchRequest as an object with a custom_id and a params MessageCompletion,
 * each delegated to the adapter moshi returns for its type. Parsing ignores unknown keys, then
 * requires both values to be non-null. It builds the request directly, with no handling of default
 * values.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.CustomId
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
public class KotshiBatchRequestJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : se.ansman.kotshi.NamedJsonAdapter<BatchRequest>(
    "KotshiJsonAdapter(BatchRequest)"
) {
  private val options: com.squareup.moshi.JsonReader.Options

  private val custom_idAdapter: com.squareup.moshi.JsonAdapter<CustomId>

  private val paramsAdapter: com.squareup.moshi.JsonAdapter<MessageCompletion>

  init {
    this.options = com.squareup.moshi.JsonReader.Options.of("custom_id","params")
    this.custom_idAdapter = moshi.adapter(CustomId::class.java, emptySet(), "custom_id")
    this.paramsAdapter = moshi.adapter(MessageCompletion::class.java,
        emptySet(), "params")
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: BatchRequest?) {
      if(value == null) {
          writer.nullValue()
          return
      }
      writer.beginObject()
       .name("custom_id")
       .also { custom_idAdapter.toJson(it, value.custom_id) }
       .name("params")
       .let { paramsAdapter.toJson(it, value.params) }
      writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): BatchRequest? {

    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
        return reader.nextNull<BatchRequest>()
    }

    var custom_id: CustomId? = null
    var params: MessageCompletion? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // If a key appears twice, the later value wins, because each occurrence overwrites the
          // local.
          0 ->
              custom_id = custom_idAdapter.fromJson(reader)
          1 ->
              params = paramsAdapter.fromJson(reader)
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Both fields are checked before throwing, so an object missing both gives one exception that
    // names custom_id and params, followed by the reader path.
    var _missingError: StringBuilder? = null
    if (custom_id == null) {
      _missingError = _missingError.appendNullableError("custom_id")
    }
    if (params == null) {
      _missingError = _missingError.appendNullableError("params")
    }
    if (_missingError != null) {
      _missingError.append(" (at path ${reader.path})")
      throw com.squareup.moshi.JsonDataException(_missingError.toString())
    }
    // The !! assertions hold here, because each null case has already thrown above.
    return BatchRequest(
        custom_id = custom_id!!,
        params = params!!
    )
  }
}
