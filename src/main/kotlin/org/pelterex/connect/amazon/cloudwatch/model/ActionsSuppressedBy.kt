/*
 * The three values that CompositeAlarm.actionsSuppressedBy can hold.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class ActionsSuppressedBy {
    WaitPeriod, ExtensionPeriod, Alarm
}
