/*
 * Wraps the topic list under a topics field.
 */
package org.pelterex.connect.kafka.rest.v2.model

import org.pelterex.connect.kafka.rest.model.Topic

data class Subscription(
    val topics: List<Topic>
)
