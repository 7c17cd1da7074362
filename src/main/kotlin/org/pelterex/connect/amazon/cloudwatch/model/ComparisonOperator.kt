/*
 * Operators required by PutMetricAlarm. Four compare against a single threshold and three against
 * a lower or upper bound.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class ComparisonOperator {
    GreaterThanOrEqualToThreshold, GreaterThanThreshold, LessThanThreshold, LessThanOrEqualToThreshold, LessThanLowerOrGreaterThanUpperThreshold, LessThanLowerThreshold, GreaterThanUpperThreshold
}
