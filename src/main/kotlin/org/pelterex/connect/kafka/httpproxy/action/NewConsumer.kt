/*
 * The proxy's reply to creating a consumer, holding the new instance's id and its base URI.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.core.Uri

data class NewConsumer(
    val instance_id: ConsumerInstanceId,
    val base_uri: Uri
)
