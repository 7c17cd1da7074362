/*
 * Pairs a lambda ARN with its version string; both are required, the same shape as
 * CustomEmailSender.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.core.model.ARN

data class CustomSMSSender(
    val lambdaArn: ARN,
    val lambdaVersion: String
)
