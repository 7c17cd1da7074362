/*
 * Target and role ARNs are required; input, retry policy and dead-letter config default to null.
 */
package org.pelterex.connect.amazon.scheduler.model

import org.pelterex.connect.amazon.core.model.ARN

data class Target(
    val arn: ARN,
    val roleArn: ARN,
    val input: String? = null,
    val retryPolicy: RetryPolicy? = null,
    val deadLetterConfig: DeadLetterConfig? = null
)
