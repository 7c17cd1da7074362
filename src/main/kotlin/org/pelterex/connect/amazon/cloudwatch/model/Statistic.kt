/*
 * Enumerates five statistics; their declaration order sets their ordinal values.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class Statistic {
    SampleCount, Average, Sum, Minimum, Maximum
}
