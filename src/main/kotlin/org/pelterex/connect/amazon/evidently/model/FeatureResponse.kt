/*
 * Wraps the single required Feature of a reply.
 */
package org.pelterex.connect.amazon.evidently.model

data class FeatureResponse(
    val feature: Feature
)
