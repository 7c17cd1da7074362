/*
 * Drives a CloudWatch client whose HTTP handler is a FakeCloudWatch. It records three latency
 * points, asks for per-minute statistics, creates an alarm on that metric and forces it into
 * ALARM. It then lists alarms in that state and finally targets an alarm that was never created.
 * Each call's Result is printed as it returns, one line per step.
 */
package org.pelterex.example

import dev.forkhandles.result4k.map
import org.pelterex.connect.amazon.cloudwatch.CloudWatch
import org.pelterex.connect.amazon.cloudwatch.FakeCloudWatch
import org.pelterex.connect.amazon.cloudwatch.Http
import org.pelterex.connect.amazon.cloudwatch.describeAlarms
import org.pelterex.connect.amazon.cloudwatch.getMetricStatistics
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator
import org.pelterex.connect.amazon.cloudwatch.model.MetricDatum
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.putMetricAlarm
import org.pelterex.connect.amazon.cloudwatch.putMetricData
import org.pelterex.connect.amazon.cloudwatch.setAlarmState
import java.time.Instant

/**
 * A few CloudWatch calls through the client, answered by the in-memory stand-in.
 */
fun cloudWatchExample() {
    // The client and its handler are built once and shared by every call below, so later calls
    // reach the same handler that earlier ones wrote to.
    val cloudWatch = CloudWatch.Http(FakeCloudWatch())
    val latency = MetricName.of("Latency")
    val app = Namespace.of("MyApp")
    val start = Instant.parse("2024-01-01T00:00:00Z")

    // The points sit 0, 20 and 70 seconds after start, so in 60-second periods the first two share
    // one period and the third stands alone.
    println("CloudWatch putMetricData: " + cloudWatch.putMetricData(app, MetricData = listOf(
        MetricDatum(latency, timestamp = start, value = 120.0),
        MetricDatum(latency, timestamp = start.plusSeconds(20), value = 80.0),
        MetricDatum(latency, timestamp = start.plusSeconds(70), value = 300.0)
    )))
    // Two 60-second periods span the 120-second window; averaging the points per period gives (120
    // + 80) / 2 = 100 for the first and 300 for the second.
    println("CloudWatch getMetricStatistics: " + cloudWatch.getMetricStatistics(
        latency, app, start, start.plusSeconds(120), 60, Statistics = listOf(Statistic.Average, Statistic.Maximum)
    ))
    val alarm = AlarmName.of("slow-requests")
    // With GreaterThanThreshold and Threshold 250, only the second period's average of 300 would
    // cross the line.
    println("CloudWatch putMetricAlarm: " + cloudWatch.putMetricAlarm(
        alarm, ComparisonOperator.GreaterThanThreshold, 1, MetricName = latency, Namespace = app, Period = 60,
        Statistic = Statistic.Average, Threshold = 250.0
    ))
    // The state is set directly, so the describe call below has an alarm in ALARM to find.
    println("CloudWatch setAlarmState: " + cloudWatch.setAlarmState(alarm, AlarmState.ALARM, "average above 250 ms"))
    // Only a successful Result is mapped; orEmpty turns a missing alarm list into an empty one,
    // and each alarm prints as name, state and reason.
    println("CloudWatch describeAlarms by state ALARM: " + cloudWatch.describeAlarms(StateValue = AlarmState.ALARM)
        .map { described -> described.MetricAlarms.orEmpty().map { "${it.alarmName}: ${it.stateValue} (${it.stateReason})" } })
    // No alarm of this name was created above, so this line shows how the client reports an
    // unknown alarm.
    println("CloudWatch setAlarmState on an unknown alarm: " + cloudWatch.setAlarmState(AlarmName.of("nope"), AlarmState.OK, "?"))
}
