/*
 * Describes a feature in full: its identity, project, status, value type, strategy, timestamps,
 * variations and default variation. The nullable description, rules, tags and overrides, which map
 * an entity key to a variation name, have no defaults and must be passed.
 */
package org.pelterex.connect.amazon.evidently.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class Feature(
    val arn: ARN,
    val createdTime: Timestamp,
    val evaluationStrategy: EvaluationStrategy,
    val lastUpdatedTime: Timestamp,
    val name: FeatureName,
    val status: FeatureStatus,
    val valueType: ValueType,
    val variations: List<VariationConfig>,
    val defaultVariation: VariationName,
    val description: String?,
    val entityOverrides: Map<String, VariationName>?,
    val evaluationRules: List<EvaluationRule>?,
    val project: ARN,
    val tags: Map<String, String>?
)
