/*
 * Enumerates the two alarm kinds: composite and metric.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class AlarmType {
    COMPOSITE_ALARM, METRIC_ALARM
}
