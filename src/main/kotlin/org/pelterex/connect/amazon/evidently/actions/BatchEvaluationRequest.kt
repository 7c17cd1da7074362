/*
 * Asks for one feature to be evaluated for an entity, with an optional evaluation context kept as
 * an opaque typed string.
 */
package org.pelterex.connect.amazon.evidently.actions

import org.pelterex.connect.amazon.evidently.model.EntityId
import org.pelterex.connect.amazon.evidently.model.EvaluationContext
import org.pelterex.connect.amazon.evidently.model.FeatureName

data class BatchEvaluationRequest(
    val entityId: EntityId,
    val feature: FeatureName,
    val evaluationContext: EvaluationContext? = null
)
