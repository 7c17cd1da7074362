/*
 * Builds one Moshi instance from service-specific adapter factories plus shared adapters. It reads
 * JSON into a given class and writes any object. Values4k types travel as the primitive they hold.
 * Uri, ZonedDateTime and UUID travel as strings. Instant is written as epoch seconds but also
 * reads from ISO-8601 text.
 */
package org.pelterex.connect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dev.forkhandles.values.Value
import dev.forkhandles.values.ValueFactory
import org.pelterex.core.Uri
import java.math.BigDecimal
import java.time.Instant
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.reflect.KClass

/**
 * The one Moshi set-up of the library: the given factories, then the adapters that every service
 * shares (values4k values, Uri, Instant, ZonedDateTime and UUID).
 */
open class ConnectMoshi(vararg factories: JsonAdapter.Factory) {
    /**
     * Moshi consults adapters in the order they were added, so the given factories win over the
     * shared ones for any type they claim.
     */
    private val moshi = Moshi.Builder()
        .apply { factories.forEach { add(it) } }
        .add(ValuesAdapterFactory)
        .add(Uri::class.java, stringAdapter(Uri::toString, Uri::of))
        .add(Instant::class.java, InstantAdapter)
        .add(ZonedDateTime::class.java, stringAdapter(ZonedDateTime::toString, ZonedDateTime::parse))
        .add(UUID::class.java, stringAdapter(UUID::toString, UUID::fromString))
        .build()

    /**
     * Throws IllegalArgumentException when the JSON is the literal null, so callers always get a
     * value.
     */
    fun <T : Any> asA(json: String, target: KClass<T>): T =
        moshi.adapter(target.java).fromJson(json) ?: throw IllegalArgumentException("null is not a ${target.simpleName}")

    fun asFormatString(value: Any): String = moshi.adapter(value.javaClass).toJson(value)
}

/**
 * A values4k value is written as the JSON string or number that it holds, and read through its
 * companion factory.
 */
private object ValuesAdapterFactory : JsonAdapter.Factory {
    override fun create(type: java.lang.reflect.Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = Types.getRawType(type)
        if (annotations.isNotEmpty() || !Value::class.java.isAssignableFrom(rawType)) return null
        @Suppress("UNCHECKED_CAST")
        val factory = rawType.getField("Companion").get(null) as ValueFactory<Value<Any>, Any>
        return object : JsonAdapter<Value<Any>>() {
            // nextString also accepts a JSON number and returns its text, so numeric values reach
            // parse as strings.
            override fun fromJson(reader: JsonReader) = factory.parse(reader.nextString())

            override fun toJson(writer: JsonWriter, value: Value<Any>?) {
                when (val primitive = value?.value) {
                    null -> writer.nullValue()
                    is Number -> writer.value(primitive)
                    is Boolean -> writer.value(primitive)
                    else -> writer.value(primitive.toString())
                }
            }
        }.nullSafe()
    }
}

/**
 * Wraps a show and parse pair as an adapter; nullSafe handles JSON null, so show and parse only
 * ever see real values.
 */
private fun <T : Any> stringAdapter(show: (T) -> String, parse: (String) -> T) = object : JsonAdapter<T>() {
    override fun fromJson(reader: JsonReader) = parse(reader.nextString())
    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value?.let(show))
    }
}.nullSafe()

/**
 * An Instant is written as epoch seconds, as the AWS JSON protocols take it; an ISO-8601 string,
 * as other services send, reads too.
 */
private val InstantAdapter = object : JsonAdapter<Instant>() {
    // A number is read as text into a BigDecimal, so no digits are lost to a double. For example,
    // 1700000000.5 splits into 1700000000 seconds and 0.5 × 10^9 = 500000000 nanoseconds.
    override fun fromJson(reader: JsonReader): Instant =
        if (reader.peek() == JsonReader.Token.STRING) Instant.parse(reader.nextString())
        else BigDecimal(reader.nextString()).let {
            Instant.ofEpochSecond(it.toLong(), it.remainder(BigDecimal.ONE).movePointRight(9).toLong())
        }

    override fun toJson(writer: JsonWriter, value: Instant?) {
        // Seconds plus nanos at scale 9, with trailing zeros dropped: 1700000000 s and 500000000
        // ns become 1700000000.5.
        writer.value(value?.let { BigDecimal.valueOf(it.epochSecond).add(BigDecimal.valueOf(it.nano.toLong(), 9)).stripTrailingZeros() })
    }
}.nullSafe()
