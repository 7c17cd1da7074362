/*
 * Wraps the whole raw email content as a Base64Blob.
 */
package org.pelterex.connect.amazon.ses.model

import org.pelterex.connect.model.Base64Blob

data class RawMessage(
    val data: Base64Blob
)
