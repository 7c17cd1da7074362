/*
 * Converts TransactionCanceled to and from JSON with Moshi, and all three keys are required. The
 * reason list goes through a list adapter built in the constructor, and the two strings are read
 * directly. On read, unknown keys are skipped and JSON nulls leave a field unset. After the object
 * closes, every unset field is named in one JsonDataException instead of failing at the first.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiTransactionCanceledJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<TransactionCanceled>("KotshiJsonAdapter(TransactionCanceled)") {
  private val cancellationReasonsAdapter: JsonAdapter<List<CancellationReason>> =
      moshi.adapter<List<CancellationReason>>(Types.newParameterizedType(List::class.java,
      CancellationReason::class.java), emptySet(), "CancellationReasons")

  /**
   * selectName returns positions in this list, and the when branches 0 to 2 follow that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__type", "Message",
      "CancellationReasons")

  override fun toJson(writer: JsonWriter, value: TransactionCanceled?): Unit {
    if (value == null) {
        writer.nullValue()
        return
    }
    writer.beginObject()
    writer.name("__type").value(value.__type)
    writer.name("Message").value(value.message)
    writer.name("CancellationReasons")
    cancellationReasonsAdapter.toJson(writer, value.cancellationReasons)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TransactionCanceled? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<TransactionCanceled>()
    }
    var __type: String? = null
    var message: String? = null
    var cancellationReasons: List<CancellationReason>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null __type is skipped, which leaves the variable null so the check after the loop
          // reports it.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            __type = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            message = reader.nextString()
          }
        }
        // Whatever the list adapter returns is kept, and a null result is caught by the check
        // below.
        2 -> cancellationReasons = cancellationReasonsAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Stays null until a field is missing, so a non-null result means at least one error. For
    // example, missing __type and Message yields one message naming both.
    var result: StringBuilder? = null
    if (__type == null) {
        result = result.appendNullableError("__type")
    }
    if (message == null) {
        result = result.appendNullableError("Message")
    }
    if (cancellationReasons == null) {
        result = result.appendNullableError("CancellationReasons")
    }
    if (result != null) {
        result.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(result.toString())
    } else {
        // The !! assertions cannot fail here, since each field was checked for null above.
        val _result = TransactionCanceled(
            __type = __type!!,
            message = message!!,
            cancellationReasons = cancellationReasons!!
        )
        return _result
    }
  }
}
