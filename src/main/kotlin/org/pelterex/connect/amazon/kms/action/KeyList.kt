/*
 * Wraps one page of key entries and exposes them through the Paged interface, using NextMarker as
 * the token for the next page.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.Paged
import org.pelterex.connect.amazon.kms.model.KeyEntry

data class KeyList(
    val Keys: List<KeyEntry>,
    val NextMarker: String? = null
) : Paged<String, KeyEntry> {
    override val items = Keys
    /**
     * The paging token is the NextMarker field, which stays null when the response carried none.
     */
    override fun token() = NextMarker
}
