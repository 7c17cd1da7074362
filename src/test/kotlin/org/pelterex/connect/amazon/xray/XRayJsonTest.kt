/*
 * Checks that the X-Ray JSON adapters, wired into ConnectMoshi by KotshiXRayJsonAdapterFactory,
 * write a trace with its capitalised field names and read that text back to an equal value. It
 * also pins down which fields reading may leave out and how a one-kind annotation value is
 * written.
 */
package org.pelterex.connect.amazon.xray

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.xray.model.AnnotationValue
import org.pelterex.connect.amazon.xray.model.Segment
import org.pelterex.connect.amazon.xray.model.SegmentId
import org.pelterex.connect.amazon.xray.model.Trace
import org.pelterex.connect.amazon.xray.model.TraceId

class XRayJsonTest {
    private val json = ConnectMoshi(KotshiXRayJsonAdapterFactory)

    @Test
    fun `a trace with a segment to JSON and back`() {
        // Document is a String holding JSON text, so it is written as the quoted string "{}", not
        // as a nested object.
        val trace = Trace(TraceId.of("1-58406520-a006649127e371903a2de979"), 0.05, false, listOf(Segment(SegmentId.of("70de5b6f19ff9a0a"), "{}")))
        val text = json.asFormatString(trace)
        assertEquals(
            """{"Id":"1-58406520-a006649127e371903a2de979","Duration":0.05,"LimitExceeded":false,"Segments":[{"Id":"70de5b6f19ff9a0a","Document":"{}"}]}""",
            text
        )
        assertEquals(trace, json.asA(text, Trace::class))
        // With Segments left out the list reads as empty, but leaving out Id instead makes reading
        // throw, as the next line shows.
        assertEquals(emptyList<Segment>(), json.asA("""{"Id":"1-5"}""", Trace::class).segments)
        assertThrows<JsonDataException> { json.asA("""{"Duration":1.0}""", Trace::class) }
    }

    @Test
    fun `annotation values of each kind`() {
        listOf(AnnotationValue(StringValue = "eu"), AnnotationValue(NumberValue = 2.5), AnnotationValue(BooleanValue = true)).forEach {
            assertEquals(it, json.asA(json.asFormatString(it), AnnotationValue::class))
        }
        // Only the kind that was set is written; the two null kinds are left out rather than
        // written as null.
        assertEquals("""{"NumberValue":2.5}""", json.asFormatString(AnnotationValue(NumberValue = 2.5)))
    }
}
