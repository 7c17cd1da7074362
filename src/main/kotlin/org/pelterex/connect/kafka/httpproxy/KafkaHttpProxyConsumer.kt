/*
 * Binds one group and one instance to a client so that consumer calls do not have to repeat them.
 * Each consumer action supplies a form that lacks the group and instance. The bound client fills
 * these in to get a plain proxy action, then runs that action through an inner proxy.
 */
package org.pelterex.connect.kafka.httpproxy

import dev.forkhandles.result4k.Result
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.core.HttpHandler

/**
 * One consumer instance of one group, which the proxy holds already (see createConsumer).
 */
interface KafkaHttpProxyConsumer {
    operator fun <R> invoke(action: KafkaHttpProxyConsumerAction<R>): Result<R, RemoteFailure>

    companion object
}

/**
 * A call of a bound consumer: the proxy's action for its group and instance.
 */
interface KafkaHttpProxyConsumerAction<R> {
    fun toAction(group: ConsumerGroup, instance: ConsumerInstanceId): KafkaHttpProxyAction<R>
}

fun KafkaHttpProxyConsumer.Companion.Http(group: ConsumerGroup, instance: ConsumerInstanceId, http: HttpHandler) =
    object : KafkaHttpProxyConsumer {
        // The inner proxy is built once for each bound consumer and sends its requests through the
        // same handler.
        private val proxy = KafkaHttpProxy.Http(http)

        override fun <R> invoke(action: KafkaHttpProxyConsumerAction<R>) = proxy(action.toAction(group, instance))
    }
