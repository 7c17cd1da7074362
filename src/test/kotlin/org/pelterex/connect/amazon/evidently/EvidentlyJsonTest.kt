/*
 * Checks the Evidently evaluation and feature types against the service JSON, which uses lower
 * camel case keys. The request test writes the request, compares the text and reads it back, then
 * also reads a body without the optional context. The reply tests build the whole expected object,
 * with null or a default for every field the JSON leaves out, and the last test shows that an
 * entry missing required fields fails to read.
 */
package org.pelterex.connect.amazon.evidently

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.evidently.actions.BatchEvaluateFeatureResult
import org.pelterex.connect.amazon.evidently.actions.BatchEvaluationRequest
import org.pelterex.connect.amazon.evidently.actions.BatchEvaluationResultWrapper
import org.pelterex.connect.amazon.evidently.model.EntityId
import org.pelterex.connect.amazon.evidently.model.EvaluationContext
import org.pelterex.connect.amazon.evidently.model.EvaluationRule
import org.pelterex.connect.amazon.evidently.model.EvaluationStrategy
import org.pelterex.connect.amazon.evidently.model.Feature
import org.pelterex.connect.amazon.evidently.model.FeatureName
import org.pelterex.connect.amazon.evidently.model.FeatureResponse
import org.pelterex.connect.amazon.evidently.model.FeatureStatus
import org.pelterex.connect.amazon.evidently.model.ValueType
import org.pelterex.connect.amazon.evidently.model.VariableValue
import org.pelterex.connect.amazon.evidently.model.VariationConfig
import org.pelterex.connect.amazon.evidently.model.VariationName
import org.pelterex.connect.model.Timestamp

class EvidentlyJsonTest {
    private val json = ConnectMoshi(KotshiEvidentlyJsonAdapterFactory)
    /**
     * Shared ARNs are placed into the expected JSON through string templates and compared after
     * reading, so the tests rely on an ARN's string form being the bare ARN text.
     */
    private val project = ARN.of("arn:aws:evidently:eu-west-1:1:project/shop")
    private val feature = ARN.of("arn:aws:evidently:eu-west-1:1:project/shop/feature/banner")

    @Test
    fun `a batch evaluation request to JSON and back`() {
        // The evaluation context is itself JSON but is carried as a string, so the written text
        // shows it quoted with escaped inner quotes, not as a nested object.
        val request = BatchEvaluationRequest(EntityId.of("user-1"), FeatureName.of("banner"), EvaluationContext.of("{\"country\":\"fr\"}"))
        val text = json.asFormatString(request)
        assertEquals("""{"entityId":"user-1","feature":"banner","evaluationContext":"{\"country\":\"fr\"}"}""", text)
        assertEquals(request, json.asA(text, BatchEvaluationRequest::class))
        // Reading a body without evaluationContext gives a request equal to one built without that
        // argument, so the field is optional in both directions.
        assertEquals(
            BatchEvaluationRequest(EntityId.of("user-2"), FeatureName.of("banner")),
            json.asA("""{"entityId":"user-2","feature":"banner"}""", BatchEvaluationRequest::class)
        )
    }

    @Test
    fun `batch evaluation results read`() {
        // VariableValue(boolValue = true) corresponds to the object {"boolValue":true}, and
        // details is JSON carried as a plain string. The second result has only entityId, feature
        // and reason: project is passed as null and variation, value and details keep their
        // constructor defaults.
        assertEquals(
            BatchEvaluationResultWrapper(
                listOf(
                    BatchEvaluateFeatureResult(
                        EntityId.of("user-1"), feature, project, VariationName.of("on"), VariableValue(boolValue = true), "{}", "RULE_MATCH"
                    ),
                    BatchEvaluateFeatureResult(EntityId.of("user-2"), feature, null, reason = "DEFAULT")
                )
            ),
            json.asA(
                """{"results":[{"entityId":"user-1","feature":"${feature}","project":"${project}","variation":"on",""" +
                    """"value":{"boolValue":true},"details":"{}","reason":"RULE_MATCH"},""" +
                    """{"entityId":"user-2","feature":"${feature}","reason":"DEFAULT"}]}""",
                BatchEvaluationResultWrapper::class
            )
        )
    }

    @Test
    fun `a feature with evaluation rules reads`() {
        // Arguments follow the Feature declaration order, and the two nulls stand for fields
        // absent from the JSON. Both timestamps arrive as whole seconds. entityOverrides maps
        // entity id strings to variation names, and each evaluation rule reads its type and name.
        assertEquals(
            FeatureResponse(
                Feature(
                    feature, Timestamp.of(1700000000), EvaluationStrategy.of("DEFAULT_VARIATION"), Timestamp.of(1700000100),
                    FeatureName.of("banner"), FeatureStatus.of("AVAILABLE"), ValueType.of("BOOLEAN"),
                    listOf(
                        VariationConfig(VariationName.of("on"), VariableValue(boolValue = true)),
                        VariationConfig(VariationName.of("off"), VariableValue(boolValue = false))
                    ), VariationName.of("off"), null,
                    mapOf("user-1" to VariationName.of("on")), listOf(EvaluationRule("aws.evidently.splits", "launch")),
                    project, null
                )
            ),
            json.asA(
                """{"feature":{"arn":"${feature}","createdTime":1700000000,"evaluationStrategy":"DEFAULT_VARIATION",""" +
                    """"lastUpdatedTime":1700000100,"name":"banner","status":"AVAILABLE","valueType":"BOOLEAN",""" +
                    """"variations":[{"name":"on","value":{"boolValue":true}},{"name":"off","value":{"boolValue":false}}],""" +
                    """"defaultVariation":"off","entityOverrides":{"user-1":"on"},""" +
                    """"evaluationRules":[{"type":"aws.evidently.splits","name":"launch"}],"project":"${project}"}}""",
                FeatureResponse::class
            )
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        // The entry lacks feature and reason, which every entry that read successfully above had,
        // so the read fails.
        assertThrows<JsonDataException> {
            json.asA("""{"results":[{"entityId":"user-1","project":"${project}"}]}""", BatchEvaluationResultWrapper::class)
        }
    }
}
