/*
 * Holds an external id and an SNS caller ARN, and both are optional.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.ARN

data class SmsConfigurationType(
    val externalId: String? = null,
    val snsCallerArn: ARN? = null
)
