/*
 * Optional email sending settings: configuration set, sending account, from and reply-to
 * addresses, and source ARN.
 */
package org.pelterex.connect.amazon.cognito.model

import org.pelterex.connect.amazon.core.model.ARN

data class EmailConfiguration(
    val configurationSet: String? = null,
    val emailSendingAccount: String? = null,
    val from: String? = null,
    val replyToEmailAddress: String? = null,
    val sourceArn: ARN? = null
)
