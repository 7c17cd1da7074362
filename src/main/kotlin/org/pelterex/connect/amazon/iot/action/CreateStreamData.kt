/*
 * Files default to an empty list; the role ARN and description are optional and default to null.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile

data class CreateStreamData(
    val files: List<StreamFile> = emptyList(),
    val roleArn: ARN? = null,
    val description: String? = null
)
