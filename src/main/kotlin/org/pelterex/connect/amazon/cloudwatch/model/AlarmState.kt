/*
 * The three alarm states, used by SetAlarmState and by both alarm models.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class AlarmState {
    OK, ALARM, INSUFFICIENT_DATA
}
