/*
 * Index rotation choices, from no rotation through hourly, daily, weekly and monthly.
 */
package org.pelterex.connect.amazon.model

enum class IndexRotationPeriod {
    NoRotation, OneHour, OneDay, OneWeek, OneMonth
}
