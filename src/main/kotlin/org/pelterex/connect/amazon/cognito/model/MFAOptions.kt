/*
 * Pairs an attribute name with a delivery medium, and either may be left null.
 */
package org.pelterex.connect.amazon.cognito.model

data class MFAOptions(
    val attributeName: String? = null,
    val deliveryMedium: DeliveryMedium? = null
)
