/*
 * Optional ARN and version string of a custom sender function.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.ARN

data class CustomSender(
    val lambdaArn: ARN? = null,
    val lambdaVersion: String? = null
)
