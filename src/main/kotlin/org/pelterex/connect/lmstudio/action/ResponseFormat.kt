/*
 * Wraps the requested response format type as a typed string.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.connect.lmstudio.ResponseFormatType

data class ResponseFormat(
    val type: ResponseFormatType
)
