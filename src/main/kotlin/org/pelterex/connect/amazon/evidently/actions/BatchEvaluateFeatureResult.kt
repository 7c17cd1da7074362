/*
 * Reports one feature evaluation for an entity. The entity and feature ARN are required, the
 * project must be passed but may be null, and the variation, value, details and reason are
 * optional.
 */
package org.pelterex.connect.amazon.evidently.actions

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.evidently.model.EntityId
import org.pelterex.connect.amazon.evidently.model.VariableValue
import org.pelterex.connect.amazon.evidently.model.VariationName

data class BatchEvaluateFeatureResult(
    val entityId: EntityId,
    val feature: ARN,
    val project: ARN?,
    val variation: VariationName? = null,
    val value: VariableValue? = null,
    val details: String? = null,
    val reason: String? = null
)
