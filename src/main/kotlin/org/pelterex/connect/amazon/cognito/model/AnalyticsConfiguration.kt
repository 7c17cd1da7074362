/*
 * Optional analytics settings: application ARN or id, external id, role ARN and a
 * user-data-sharing flag.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.ARN

data class AnalyticsConfiguration(
    val applicationArn: ARN? = null,
    val applicationId: String? = null,
    val externalId: String? = null,
    val roleArn: ARN? = null,
    val userDataShared: Boolean? = null
)
