/*
 * Records where and how a code went: attribute name, medium and destination, each nullable.
 */
package org.pelterex.connect.amazon.cognito.model

data class CodeDeliveryDetails(
    val attributeName: AttributeName?,
    val deliveryMedium: DeliveryMedium?,
    val destination: Destination?
)
