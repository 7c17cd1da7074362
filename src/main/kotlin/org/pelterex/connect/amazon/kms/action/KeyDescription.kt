/*
 * Holds the key metadata object that a key description response carries.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.kms.model.KeyMetadata

data class KeyDescription(val KeyMetadata: KeyMetadata)
