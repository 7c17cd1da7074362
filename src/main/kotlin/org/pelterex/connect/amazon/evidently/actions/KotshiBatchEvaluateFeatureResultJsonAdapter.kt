/*
 * Converts BatchEvaluateFeatureResult to and from a JSON object with seven named properties. The
 * entity, ARN, variation and value fields go through adapters fetched from the given Moshi, while
 * details and reason are read as plain strings. fromJson gathers each property into a local and
 * throws if entityId or feature is still null. It then calls the primary constructor when
 * variation, value, details and reason all appeared. Otherwise it calls the Kotlin synthetic
 * default constructor, found by reflection and cached, so that omitted properties take their
 * defaults.
 */
package org.pelterex.connect.amazon.evidently.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.evidently.model.EntityId
import org.pelterex.connect.amazon.evidently.model.VariableValue
import org.pelterex.connect.amazon.evidently.model.VariationName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiBatchEvaluateFeatureResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchEvaluateFeatureResult>("KotshiJsonAdapter(BatchEvaluateFeatureResult)") {
  /**
   * Each nested adapter is looked up once per instance from the Moshi passed in, so these types
   * are encoded however that Moshi is configured.
   */
  private val entityIdAdapter: JsonAdapter<EntityId> = moshi.adapter(EntityId::class.java, emptySet(), "entityId")
  private val featureAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "feature")
  private val projectAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "project")
  private val variationAdapter: JsonAdapter<VariationName> = moshi.adapter(VariationName::class.java, emptySet(), "variation")
  private val valueAdapter: JsonAdapter<VariableValue> = moshi.adapter(VariableValue::class.java, emptySet(), "value")

  /**
   * selectName returns the index of the matched name, so this order must match the when branches
   * in fromJson, from 0 for entityId to 6 for reason.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "entityId",
      "feature",
      "project",
      "variation",
      "value",
      "details",
      "reason"
      )

  @Volatile
  private var defaultConstructor: Constructor<BatchEvaluateFeatureResult>? = null

  /**
   * Writes null for a null result; otherwise it passes every property to the writer, nulls
   * included, and the writer's settings decide whether null names appear.
   */
  override fun toJson(writer: JsonWriter, value: BatchEvaluateFeatureResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("entityId")
    entityIdAdapter.toJson(writer, value.entityId)
    writer.name("feature")
    featureAdapter.toJson(writer, value.feature)
    writer.name("project")
    projectAdapter.toJson(writer, value.project)
    writer.name("variation")
    variationAdapter.toJson(writer, value.variation)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("details")
    writer.value(value.details)
    writer.name("reason")
    writer.value(value.reason)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchEvaluateFeatureResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchEvaluateFeatureResult>()
    }
    // A cleared bit marks a defaulted parameter that was given in the JSON
    var _mask = -1
    var _variable_entityId: EntityId? = null
    var _variable_feature: ARN? = null
    var _variable_project: ARN? = null
    var _variable_variation: VariationName? = null
    var _variable_value: VariableValue? = null
    var _variable_details: String? = null
    var _variable_reason: String? = null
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
          _variable_project = projectAdapter.fromJson(reader)
        }
        3 -> {
          _variable_variation = variationAdapter.fromJson(reader)
          // Clears bit 3 (value 8) even when the adapter returns null, so an explicit JSON null
          // replaces the default with null.
          _mask = _mask and 0xFFFFFFF7.toInt()
        }
        4 -> {
          _variable_value = valueAdapter.fromJson(reader)
          _mask = _mask and 0xFFFFFFEF.toInt()
        }
        5 -> {
          // An explicit null for details is consumed and kept as null, and its bit is still
          // cleared.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _variable_details = reader.nextString()
          }
          _mask = _mask and 0xFFFFFFDF.toInt()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _variable_reason = reader.nextString()
          }
          _mask = _mask and 0xFFFFFFBF.toInt()
        }
        -1 -> {
          // Names not in options are dropped along with their values, so extra input fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required properties are checked before throwing, so one exception names every missing
    // one and then the reader's path.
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
    val _result: BatchEvaluateFeatureResult
    // Bits 3 to 6 total 8+16+32+64 = 120, so -121 means every defaulted property appeared. If
    // details is absent, the mask is -1-8-16-64 = -89 and the else branch runs.
    if (_mask == -121) {
      _result = BatchEvaluateFeatureResult(
          entityId = _variable_entityId!!,
          feature = _variable_feature!!,
          project = _variable_project,
          variation = _variable_variation,
          value = _variable_value,
          details = _variable_details,
          reason = _variable_reason
      )
    } else {
      // Some defaulted properties were absent, so the synthetic default constructor fills them in
      val _constructorArgsArray = arrayOfNulls<Any>(9)
      // The synthetic constructor takes the seven properties in order, then the mask, then a
      // DefaultConstructorMarker, which makes nine slots.
      _constructorArgsArray[0] = _variable_entityId
      _constructorArgsArray[1] = _variable_feature
      _constructorArgsArray[2] = _variable_project
      _constructorArgsArray[3] = _variable_variation
      _constructorArgsArray[4] = _variable_value
      _constructorArgsArray[5] = _variable_details
      _constructorArgsArray[6] = _variable_reason
      // For each bit still set, the synthetic constructor uses that parameter's default in place
      // of the null in its slot.
      _constructorArgsArray[7] = _mask
      _constructorArgsArray[8] = null
      val _constructor = this.defaultConstructor
          ?: BatchEvaluateFeatureResult::class.java.getDeclaredConstructor(EntityId::class.java, ARN::class.java, ARN::class.java, VariationName::class.java, VariableValue::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      _result = _constructor.newInstance(*_constructorArgsArray)
    }
    return _result
  }
}
