/*
 * Wraps the topic list under a topics field.
 */
package org.pelterex.connect.kafka.httpproxy.model

data class Subscription(
    val topics: List<Topic>
)
