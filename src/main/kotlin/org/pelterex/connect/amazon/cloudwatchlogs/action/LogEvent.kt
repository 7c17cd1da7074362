package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.model.TimestampMillis
import se.ansman.kotshi.JsonSerializable

// model for AWS CloudwatchLogs API
@JsonSerializable
data class LogEvent(val message: String, val timestamp: TimestampMillis)
