/*
 * Fetches records in one embedded format with an optional timeout, for whichever consumer it is
 * later bound to. toAction binds it to a group and instance by building the group-level
 * ConsumeRecords, imported as ConsumeGroupRecords. The result is an array of TopicRecord.
 */
package org.pelterex.connect.kafka.httpproxy.action.consumer

import java.time.Duration
import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.kafka.httpproxy.KafkaHttpProxyConsumerAction
import org.pelterex.connect.kafka.httpproxy.model.ConsumerGroup
import org.pelterex.connect.kafka.httpproxy.model.ConsumerInstanceId
import org.pelterex.connect.kafka.httpproxy.model.RecordFormat
import org.pelterex.connect.kafka.httpproxy.model.TopicRecord
import org.pelterex.connect.kafka.httpproxy.action.ConsumeRecords as ConsumeGroupRecords

@PelterexConnectAction
data class ConsumeRecords(val format: RecordFormat, val timeout: Duration? = null) : KafkaHttpProxyConsumerAction<Array<TopicRecord>> {
    /**
     * A null timeout is handed on as null; how it is sent is left to ConsumeGroupRecords.
     */
    override fun toAction(group: ConsumerGroup, instance: ConsumerInstanceId) = ConsumeGroupRecords(group, instance, format, timeout)
}
