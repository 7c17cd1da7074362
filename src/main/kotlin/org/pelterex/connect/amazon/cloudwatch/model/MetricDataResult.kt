/*
 * Carries one query result. Timestamps and values are kept in separate lists, and every field may
 * be null.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import java.time.Instant

data class MetricDataResult(
    val id: String? = null,
    val label: String? = null,
    val messages: List<MessageData>? = null,
    val statusCode: StatusCode? = null,
    val timestamps: List<Instant>? = null,
    val values: List<Double>? = null
)
