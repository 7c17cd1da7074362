/*
 * The Moshi setup for proxy JSON, built on the Kotshi adapter factory for the proxy's types.
 */
package org.pelterex.connect.kafka.httpproxy

import org.pelterex.connect.ConnectMoshi

object KafkaHttpProxyMoshi : ConnectMoshi(KotshiKafkaHttpProxyJsonAdapterFactory)
