/*
 * Round-trips a Schedule through a ConnectMoshi built from the scheduler Kotshi factory, including
 * its nested Target, RetryPolicy and FlexibleTimeWindow, and checks that a body missing required
 * fields is refused. The schedule helper builds the same schedule on every call and varies only
 * its state, so the written text can be compared key by key.
 */
package org.pelterex.connect.amazon.scheduler

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.scheduler.model.FlexibleTimeWindow
import org.pelterex.connect.amazon.scheduler.model.RetryPolicy
import org.pelterex.connect.amazon.scheduler.model.Schedule
import org.pelterex.connect.amazon.scheduler.model.ScheduleExpression
import org.pelterex.connect.amazon.scheduler.model.ScheduleName
import org.pelterex.connect.amazon.scheduler.model.ScheduleState
import org.pelterex.connect.amazon.scheduler.model.Target
import org.pelterex.connect.model.Timestamp

class SchedulerJsonTest {
    private val json = ConnectMoshi(KotshiSchedulerJsonAdapterFactory)

    /**
     * The fourth argument and the five trailing ones are null, so the expected text below lists
     * only keys with values. FLEXIBLE with 15 goes to FlexibleTimeWindow, and 3600 with 5 goes to
     * RetryPolicy.
     */
    private fun schedule(state: ScheduleState?) = Schedule(
        ARN.of("arn:aws:scheduler:eu-west-1:1:schedule/default/nightly"), ScheduleName.of("nightly"), Timestamp.of(1700000000), null,
        ScheduleExpression.of("cron(0 2 * * ? *)"), "Europe/Paris", FlexibleTimeWindow("FLEXIBLE", 15),
        Target(
            ARN.of("arn:aws:lambda:eu-west-1:1:function:nightly"), ARN.of("arn:aws:iam::1:role/scheduler"),
            retryPolicy = RetryPolicy(3600, 5)
        ), state, null, null, null, null, null
    )

    @Test
    fun `a schedule with its target and flexible time window to JSON and back`() {
        val enabled = schedule(ScheduleState.of("ENABLED"))
        val text = json.asFormatString(enabled)
        // Null fields are left out, and Target writes its own Arn inside the nested object, apart
        // from the schedule's Arn.
        assertEquals(
            """{"Arn":"arn:aws:scheduler:eu-west-1:1:schedule/default/nightly","Name":"nightly","CreationDate":1700000000,""" +
                """"ScheduleExpression":"cron(0 2 * * ? *)","ScheduleExpressionTimezone":"Europe/Paris",""" +
                """"FlexibleTimeWindow":{"Mode":"FLEXIBLE","MaximumWindowInMinutes":15},"Target":{"Arn":"arn:aws:lambda:eu-west-1:1:function:nightly",""" +
                """"RoleArn":"arn:aws:iam::1:role/scheduler","RetryPolicy":{"MaximumEventAgeInSeconds":3600,"MaximumRetryAttempts":5}},"State":"ENABLED"}""", text
        )
        // Reading the text back gives a value equal to the enabled schedule, nested objects
        // included.
        assertEquals(enabled, json.asA(text, Schedule::class))
        // With state null the State key is dropped on write, and reading that text gives the same
        // schedule back, so State is optional.
        val withoutState = schedule(null)
        assertEquals(withoutState, json.asA(json.asFormatString(withoutState), Schedule::class))
    }

    @Test
    fun `a body without a required field is refused`() {
        // The body has Arn, Name, CreationDate and ScheduleExpression but lacks
        // FlexibleTimeWindow, Target and the rest, so the read throws instead of building a
        // partial Schedule.
        assertThrows<JsonDataException> {
            json.asA("""{"Arn":"a","Name":"nightly","CreationDate":1700000000,"ScheduleExpression":"rate(1 hour)"}""", Schedule::class)
        }
    }
}
