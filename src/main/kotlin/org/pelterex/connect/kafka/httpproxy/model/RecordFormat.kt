/*
 * contentType is fixed per constant, so a new format needs a new constant that carries its own
 * string.
 */
package org.pelterex.connect.kafka.httpproxy.model

/**
 * The embedded format of records, named as the proxy names it, with the content type that carries it.
 */
enum class RecordFormat(val contentType: String) {
    json("application/vnd.kafka.json.v2+json"),
    avro("application/vnd.kafka.avro.v2+json"),
    binary("application/vnd.kafka.binary.v2+json")
}
