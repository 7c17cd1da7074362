/*
 * Lists the units a metric may carry. Per-second units are spelled with underscores, such as
 * Bytes_per_Second, and None is an ordinary constant, not a missing value.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class MetricUnit {
    Seconds, Microseconds, Milliseconds, Bytes, Kilobytes, Megabytes, Gigabytes, Terabytes, Bits, Kilobits, Megabits, Gigabits, Terabits, Percent, Count, Bytes_per_Second, Kilobytes_per_Second, Megabytes_per_Second, Gigabytes_per_Second, Terabytes_per_Second, Bits_per_Second, Kilobits_per_Second, Megabits_per_Second, Gigabits_per_Second, Terabits_per_Second, Count_per_Second, None
}
