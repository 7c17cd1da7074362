/*
 * Reply to a resend request, wrapping the code delivery details.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.CodeDeliveryDetails

data class ResendConfirmationCodeResponse(
    val codeDeliveryDetails: CodeDeliveryDetails
)
