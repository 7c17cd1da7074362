/*
 * Each of the three subclasses fixes its own format when calling the parent constructor, so format
 * follows the record type; only Avro also carries a value schema string.
 */
package org.pelterex.connect.kafka.httpproxy.model

/**
 * A batch of records to produce, in one of the proxy's embedded formats.
 */
sealed class Records(val format: RecordFormat) {
    data class Json(val records: List<JsonRecord<*, *>>) : Records(RecordFormat.json)

    data class Avro(val value_schema: String, val records: List<AvroRecord<*, *>>) : Records(RecordFormat.avro)

    data class Binary(val records: List<BinaryRecord<*>>) : Records(RecordFormat.binary)
}
