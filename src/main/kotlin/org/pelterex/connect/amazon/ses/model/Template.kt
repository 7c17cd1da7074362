package org.pelterex.connect.amazon.ses.model

import org.pelterex.connect.amazon.core.model.ARN

/**
 * A stored email template, named or by ARN, and the JSON data that fills its placeholders.
 */
data class Template(
    val templateName: String? = null,
    val templateArn: ARN? = null,
    val templateData: String? = null
)
