/*
 * A nullable maximum event age in seconds and a nullable retry count, with no defaults.
 */
package org.pelterex.connect.amazon.scheduler.model

data class RetryPolicy(
    val maximumEventAgeInSeconds: Int?,
    val maximumRetryAttempts: Int?
)
