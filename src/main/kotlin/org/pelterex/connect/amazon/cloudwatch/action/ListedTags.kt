/*
 * Holds a non-null tag list, which may still be empty.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.core.model.Tag

data class ListedTags(
    val tags: List<Tag>
)
