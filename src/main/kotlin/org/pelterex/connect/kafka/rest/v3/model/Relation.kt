package org.pelterex.connect.kafka.rest.v3.model

import org.pelterex.core.Uri

/**
 * A v3 link to a related resource.
 */
data class Relation(
    val related: Uri
)
