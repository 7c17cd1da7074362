/*
 * Converts BatchEvaluationRequest to and from a JSON object with entityId, feature and
 * evaluationContext, using adapters from the given Moshi for all three. fromJson requires entityId
 * and feature. It tracks in a bit mask whether evaluationContext appeared, and when it did not, it
 * builds the object through the reflected synthetic default constructor, which supplies that
 * property's default.
 */
package org.pelterex.connect.amazon.evidently.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.evidently.model.EntityId
import org.pelterex.connect.amazon.evidently.model.EvaluationContext
import org.pelterex.connect.amazon.evidently.model.FeatureName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiBatchEvaluationRequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchEvaluationRequest>("KotshiJsonAdapter(BatchEvaluationRequest)") {
  /**
   * Resolved once per adapter instance, so the encoding of these types follows the Moshi
   * configuration.
   */
  private val entityIdAdapter: JsonAdapter<EntityId> = moshi.adapter(EntityId::class.java, emptySet(), "entityId")
  private val featureAdapter: JsonAdapter<FeatureName> = moshi.adapter(FeatureName::class.java, emptySet(), "feature")
  private val evaluationContextAdapter: JsonAdapter<EvaluationContext> = moshi.adapter(EvaluationContext::class.java, emptySet(), "evaluationContext")

  /**
   * Indices 0 to 2 in this list are the cases handled by fromJson's when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "entityId",
      "feature",
      "evaluationContext"
      )

  /**
   * Caches the reflected synthetic constructor after the first object that lacks
   * evaluationContext.
   */
  @Volatile
  private var defaultConstructor: Constructor<BatchEvaluationRequest>? = null

  /**
   * Every property is handed to the writer, including a null evaluationContext.
   */
  override fun toJson(writer: JsonWriter, value: BatchEvaluationRequest?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("entityId")
    entityIdAdapter.toJson(writer, value.entityId)
    writer.name("feature")
    featureAdapter.toJson(writer, value.feature)
    writer.name("evaluationContext")
    evaluationContextAdapter.toJson(writer, value.evaluationContext)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchEvaluationRequest? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchEvaluationRequest>()
    }
    // A cleared bit marks a defaulted parameter that was given in the JSON
    var _mask = -1
    var _variable_entityId: EntityId? = null
    var _variable_feature: FeatureName? = null
    var _variable_evaluationContext: EvaluationContext? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _variable_entityId = entityIdAdapter.fromJson(reader)
        }
        1 -> {
          _variable_feature = featureAdapter.fromJson(reader)
        }
        2 -> {
          _variable_evaluationContext = evaluationContextAdapter.fromJson(reader)
          // Clears bit 2 (value 4), even if the value read was null, so an explicit null overrides
          // the default.
          _mask = _mask and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown names are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Collects every missing required name into one message before throwing.
    var _errorBuilder: StringBuilder? = null
    if (_variable_entityId == null) {
      _errorBuilder = _errorBuilder.appendNullableError("entityId")
    }
    if (_variable_feature == null) {
      _errorBuilder = _errorBuilder.appendNullableError("feature")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(")")
      throw JsonDataException(_errorBuilder.toString())
    }
    val _result: BatchEvaluationRequest
    // -1 minus bit 2 (4) is -5, so -5 means evaluationContext appeared. An object without it
    // leaves the mask at -1 and takes the reflective path.
    if (_mask == -5) {
      _result = BatchEvaluationRequest(
          entityId = _variable_entityId!!,
          feature = _variable_feature!!,
          evaluationContext = _variable_evaluationContext
      )
    } else {
      // Some defaulted properties were absent, so the synthetic default constructor fills them in
      val _constructorArgsArray = arrayOfNulls<Any>(5)
      // The slots are the three properties, then the mask, then a null DefaultConstructorMarker.
      // Bit 2 still set makes the constructor use the default for evaluationContext.
      _constructorArgsArray[0] = _variable_entityId
      _constructorArgsArray[1] = _variable_feature
      _constructorArgsArray[2] = _variable_evaluationContext
      _constructorArgsArray[3] = _mask
      _constructorArgsArray[4] = null
      val _constructor = this.defaultConstructor
          ?: BatchEvaluationRequest::class.java.getDeclaredConstructor(EntityId::class.java, FeatureName::class.java, EvaluationContext::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      _result = _constructor.newInstance(*_constructorArgsArray)
    }
    return _result
  }
}
