/*
 * Converts BatchEvaluationResultWrapper to and from a JSON object holding one required results
 * array. Each element of the array is handled by whatever adapter the given Moshi supplies for
 * BatchEvaluateFeatureResult. The wrapper has no defaulted properties, so it is always built
 * directly, without reflection.
 */
package org.pelterex.connect.amazon.evidently.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBatchEvaluationResultWrapperJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchEvaluationResultWrapper>("KotshiJsonAdapter(BatchEvaluationResultWrapper)") {
  /**
   * The parameterized List type lets Moshi supply a collection adapter that delegates each element
   * to the BatchEvaluateFeatureResult adapter.
   */
  private val resultsAdapter: JsonAdapter<List<BatchEvaluateFeatureResult>> = moshi.adapter(Types.newParameterizedType(List::class.java, BatchEvaluateFeatureResult::class.java), emptySet(), "results")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "results"
      )

  override fun toJson(writer: JsonWriter, value: BatchEvaluationResultWrapper?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("results")
    resultsAdapter.toJson(writer, value.results)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchEvaluationResultWrapper? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchEvaluationResultWrapper>()
    }
    // Stays null if results is absent or is JSON null, and both cases end in the exception below.
    var _variable_results: List<BatchEvaluateFeatureResult>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _variable_results = resultsAdapter.fromJson(reader)
        }
        -1 -> {
          // Names other than results are discarded with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    // An empty array is accepted; only a missing or null list is rejected.
    if (_variable_results == null) {
      _errorBuilder = _errorBuilder.appendNullableError("results")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(")")
      throw JsonDataException(_errorBuilder.toString())
    }
    return BatchEvaluationResultWrapper(
        results = _variable_results!!
    )
  }
}
