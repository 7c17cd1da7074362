/*
 * Converts Feature to and from a JSON object with fourteen members. The string "description" is
 * handled directly, and every other member goes to a Moshi adapter looked up once in the
 * constructor. toJson writes all fourteen names in a fixed order, while fromJson accepts them in
 * any order, skips unknown keys and keeps the last value when a key repeats. Ten members are
 * required, and description, entityOverrides, evaluationRules and tags may be absent. After the
 * object closes, every missing required member is reported together in one JsonDataException.
 */
package org.pelterex.connect.amazon.evidently.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * Each moshi.adapter call below runs during construction, and Moshi throws if it cannot find an
 * adapter for a type. The given Moshi must therefore already resolve every model type and
 * parameterized list and map type used here.
 */
@InternalKotshiApi
class KotshiFeatureJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Feature>("KotshiJsonAdapter(Feature)") {

  /**
   * arn and project both hold an ARN but get separate lookups, each passing its own property name
   * as the third argument.
   */
  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")

  private val createdTimeAdapter: JsonAdapter<Timestamp> =
    moshi.adapter(Timestamp::class.java, emptySet(), "createdTime")

  private val evaluationStrategyAdapter: JsonAdapter<EvaluationStrategy> =
    moshi.adapter(EvaluationStrategy::class.java, emptySet(), "evaluationStrategy")

  private val lastUpdatedTimeAdapter: JsonAdapter<Timestamp> =
    moshi.adapter(Timestamp::class.java, emptySet(), "lastUpdatedTime")

  private val nameAdapter: JsonAdapter<FeatureName> =
    moshi.adapter(FeatureName::class.java, emptySet(), "name")

  private val statusAdapter: JsonAdapter<FeatureStatus> =
    moshi.adapter(FeatureStatus::class.java, emptySet(), "status")

  private val valueTypeAdapter: JsonAdapter<ValueType> =
    moshi.adapter(ValueType::class.java, emptySet(), "valueType")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi looks up an adapter for
   * List<VariationConfig> rather than a raw List.
   */
  private val variationsAdapter: JsonAdapter<List<VariationConfig>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, VariationConfig::class.java), emptySet(), "variations")

  private val defaultVariationAdapter: JsonAdapter<VariationName> =
    moshi.adapter(VariationName::class.java, emptySet(), "defaultVariation")

  private val entityOverridesAdapter: JsonAdapter<Map<String, VariationName>> =
    moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, VariationName::class.java),
      emptySet(),
      "entityOverrides"
    )

  private val evaluationRulesAdapter: JsonAdapter<List<EvaluationRule>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, EvaluationRule::class.java),
      emptySet(),
      "evaluationRules"
    )

  private val projectAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "project")

  private val tagsAdapter: JsonAdapter<Map<String, String>> =
    moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(),
      "tags"
    )

  /**
   * A name's position here is the index selectName returns, and the when in fromJson branches on
   * those indices: "arn" is 0, "description" is 9 and "tags" is 13. Adding a member means
   * appending a name here and a branch with the matching index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "arn",
    "createdTime",
    "evaluationStrategy",
    "lastUpdatedTime",
    "name",
    "status",
    "valueType",
    "variations",
    "defaultVariation",
    "description",
    "entityOverrides",
    "evaluationRules",
    "project",
    "tags"
  )

  override fun toJson(writer: JsonWriter, value: Feature?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("arn")
    arnAdapter.toJson(writer, value.arn)
    writer.name("createdTime")
    createdTimeAdapter.toJson(writer, value.createdTime)
    writer.name("evaluationStrategy")
    evaluationStrategyAdapter.toJson(writer, value.evaluationStrategy)
    writer.name("lastUpdatedTime")
    lastUpdatedTimeAdapter.toJson(writer, value.lastUpdatedTime)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("valueType")
    valueTypeAdapter.toJson(writer, value.valueType)
    writer.name("variations")
    variationsAdapter.toJson(writer, value.variations)
    writer.name("defaultVariation")
    defaultVariationAdapter.toJson(writer, value.defaultVariation)
    // description is the only member written directly as a string. If it is null,
    // JsonWriter.value(String?) writes a JSON null, or drops the name when the writer is not
    // serializing nulls.
    writer.name("description")
    writer.value(value.description)
    writer.name("entityOverrides")
    entityOverridesAdapter.toJson(writer, value.entityOverrides)
    writer.name("evaluationRules")
    evaluationRulesAdapter.toJson(writer, value.evaluationRules)
    writer.name("project")
    projectAdapter.toJson(writer, value.project)
    writer.name("tags")
    tagsAdapter.toJson(writer, value.tags)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Feature? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Feature>()
    }

    // Every member starts as null, so after the loop a null means the key was missing or its
    // adapter returned null for it.
    var arn: ARN? = null
    var createdTime: Timestamp? = null
    var evaluationStrategy: EvaluationStrategy? = null
    var lastUpdatedTime: Timestamp? = null
    var name: FeatureName? = null
    var status: FeatureStatus? = null
    var valueType: ValueType? = null
    var variations: List<VariationConfig>? = null
    var defaultVariation: VariationName? = null
    var description: String? = null
    var entityOverrides: Map<String, VariationName>? = null
    var evaluationRules: List<EvaluationRule>? = null
    var project: ARN? = null
    var tags: Map<String, String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          arn = arnAdapter.fromJson(reader)
        }

        1 -> {
          createdTime = createdTimeAdapter.fromJson(reader)
        }

        2 -> {
          evaluationStrategy = evaluationStrategyAdapter.fromJson(reader)
        }

        3 -> {
          lastUpdatedTime = lastUpdatedTimeAdapter.fromJson(reader)
        }

        4 -> {
          name = nameAdapter.fromJson(reader)
        }

        5 -> {
          status = statusAdapter.fromJson(reader)
        }

        6 -> {
          valueType = valueTypeAdapter.fromJson(reader)
        }

        7 -> {
          variations = variationsAdapter.fromJson(reader)
        }

        8 -> {
          defaultVariation = defaultVariationAdapter.fromJson(reader)
        }

        9 -> {
          // A JSON null for description is consumed and leaves the field null, which is accepted
          // because description is optional.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description = reader.nextString()
          }
        }

        10 -> {
          entityOverrides = entityOverridesAdapter.fromJson(reader)
        }

        11 -> {
          evaluationRules = evaluationRulesAdapter.fromJson(reader)
        }

        12 -> {
          project = projectAdapter.fromJson(reader)
        }

        13 -> {
          tags = tagsAdapter.fromJson(reader)
        }

        -1 -> {
          // An unknown key is consumed name first, then value, so the reader stays aligned on the
          // next member.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the ten required members are checked. For example, an object holding just "arn" and
    // "name" produces one exception listing the other eight, followed by " (at path ...)".
    var errorBuilder: StringBuilder? = null
    if (arn == null) {
      errorBuilder = errorBuilder.appendNullableError("arn")
    }
    if (createdTime == null) {
      errorBuilder = errorBuilder.appendNullableError("createdTime")
    }
    if (evaluationStrategy == null) {
      errorBuilder = errorBuilder.appendNullableError("evaluationStrategy")
    }
    if (lastUpdatedTime == null) {
      errorBuilder = errorBuilder.appendNullableError("lastUpdatedTime")
    }
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }
    if (status == null) {
      errorBuilder = errorBuilder.appendNullableError("status")
    }
    if (valueType == null) {
      errorBuilder = errorBuilder.appendNullableError("valueType")
    }
    if (variations == null) {
      errorBuilder = errorBuilder.appendNullableError("variations")
    }
    if (defaultVariation == null) {
      errorBuilder = errorBuilder.appendNullableError("defaultVariation")
    }
    if (project == null) {
      errorBuilder = errorBuilder.appendNullableError("project")
    }

    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! assertions cannot fail here because each required variable was checked above.
    // Optional members pass through as null when absent.
    return Feature(
      arn = arn!!,
      createdTime = createdTime!!,
      evaluationStrategy = evaluationStrategy!!,
      lastUpdatedTime = lastUpdatedTime!!,
      name = name!!,
      status = status!!,
      valueType = valueType!!,
      variations = variations!!,
      defaultVariation = defaultVariation!!,
      description = description,
      entityOverrides = entityOverrides,
      evaluationRules = evaluationRules,
      project = project!!,
      tags = tags
    )
  }
}
