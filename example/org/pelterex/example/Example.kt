/*
 * Runs every example. A PutLogEvents action goes to JSON and back through ConnectMoshi, and then
 * the CloudWatch, IoT and Kafka examples run in turn.
 */
package org.pelterex.example

import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.cloudwatchlogs.KotshiCloudWatchLogsJsonAdapterFactory
import org.pelterex.connect.amazon.cloudwatchlogs.action.LogEvent
import org.pelterex.connect.amazon.cloudwatchlogs.action.PutLogEvents
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName
import org.pelterex.connect.model.TimestampMillis

fun main() {
    // Only the CloudWatch Logs adapters are passed in; the shared value and time adapters come
    // with ConnectMoshi itself.
    val logs = ConnectMoshi(KotshiCloudWatchLogsJsonAdapterFactory)
    val putLogEvents = PutLogEvents(
        LogGroupName.of("my-group"), LogStreamName.of("my-stream"),
        listOf(LogEvent("started", TimestampMillis.of(1700000000000)), LogEvent("stopped", TimestampMillis.of(1700000005000)))
    )
    val json = logs.asFormatString(putLogEvents)
    println("CloudWatch Logs PutLogEvents: $json")
    // Compares with ==, so the line shows whether the round trip kept the action equal.
    println("read back equal: ${logs.asA(json, PutLogEvents::class) == putLogEvents}")
    cloudWatchExample()
    listThingJobExecutions()
    kafkaHttpProxy()
}
