/*
 * Wraps one required Base64Blob as its data, with no optional fields.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.model.Base64Blob

data class Record(
    val data: Base64Blob
)
