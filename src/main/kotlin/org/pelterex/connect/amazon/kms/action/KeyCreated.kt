/*
 * Wraps the required metadata of a newly created key.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.kms.model.KeyMetadata

data class KeyCreated(
    val keyMetadata: KeyMetadata
)
