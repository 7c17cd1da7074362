/*
 * Checks flag evaluation models against JSON with ConnectMoshi over this package's adapter
 * factory: a context is written and compared as a whole string, while bulk results and a single
 * failure are read from literal bodies with asA and compared with values built here.
 */
package org.pelterex.connect.openfeature

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.openfeature.model.BulkEvaluationSuccess
import org.pelterex.connect.openfeature.model.ErrorCode
import org.pelterex.connect.openfeature.model.EvaluationContext
import org.pelterex.connect.openfeature.model.EvaluationFailure
import org.pelterex.connect.openfeature.model.EvaluationResult
import org.pelterex.connect.openfeature.model.FlagKey

class OpenFeatureJsonTest {
    private val json = ConnectMoshi(KotshiOpenFeatureJsonAdapterFactory)

    @Test
    fun `an evaluation context to JSON`() {
        // The map is nested under a context key, and its keys come out in the map's insertion
        // order, which mapOf keeps.
        assertEquals(
            """{"context":{"targetingKey":"user-1","plan":"pro"}}""",
            json.asFormatString(EvaluationContext(mapOf("targetingKey" to "user-1", "plan" to "pro")))
        )
    }

    @Test
    fun `a bulk evaluation success with two flags reads`() {
        // value holds any JSON type: true reads as a Boolean and 10 as the Double 10.0, so the
        // expected result uses 10.0; the line break between the two flags is ignored, and metadata
        // is optional, absent for the first flag.
        assertEquals(
            BulkEvaluationSuccess(
                listOf(
                    EvaluationResult(FlagKey.of("dark-mode"), true, "TARGETING_MATCH", "on"),
                    EvaluationResult(FlagKey.of("max-items"), 10.0, "STATIC", "ten", mapOf("owner" to "web"))
                )
            ),
            json.asA(
                """{"flags":[{"key":"dark-mode","value":true,"reason":"TARGETING_MATCH","variant":"on"},
                {"key":"max-items","value":10,"reason":"STATIC","variant":"ten","metadata":{"owner":"web"}}]}""",
                BulkEvaluationSuccess::class
            )
        )
    }

    @Test
    fun `an evaluation failure reads`() {
        assertEquals(
            EvaluationFailure(FlagKey.of("dark-mode"), ErrorCode.of("FLAG_NOT_FOUND"), "no such flag"),
            json.asA("""{"key":"dark-mode","errorCode":"FLAG_NOT_FOUND","errorDetails":"no such flag"}""", EvaluationFailure::class)
        )
    }

    @Test
    fun `a failure without its error code is refused`() {
        // Only key is present; reading fails because errorCode has no default.
        assertThrows<JsonDataException> { json.asA("""{"key":"dark-mode"}""", EvaluationFailure::class) }
    }
}
