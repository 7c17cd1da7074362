/*
 * Paging request with optional page size, continuation token, sort order and filters. The filter
 * list may itself contain null entries.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import org.pelterex.connect.amazon.secretsmanager.model.Filter
import org.pelterex.connect.amazon.secretsmanager.model.SortOrder

data class ListSecrets(
    val maxResults: Int? = null,
    val nextToken: String? = null,
    val sortOrder: SortOrder? = null,
    val filters: List<Filter?>? = null
)
