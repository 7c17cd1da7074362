/*
 * Carries an optional analytics endpoint id attached to a request.
 */
package org.pelterex.connect.amazon.cognito.model

data class AnalyticsMetadata(
    val analyticsEndpointId: String? = null
)
