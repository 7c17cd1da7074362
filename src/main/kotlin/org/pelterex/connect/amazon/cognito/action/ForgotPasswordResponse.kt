/*
 * Wraps the code delivery details, which may be null and have no default.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.CodeDeliveryDetails

data class ForgotPasswordResponse(
    val codeDeliveryDetails: CodeDeliveryDetails?
)
