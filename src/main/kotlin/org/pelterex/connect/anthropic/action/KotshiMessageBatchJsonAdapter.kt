/*
 * Converts MessageBatch objects to and from JSON objects through Moshi. Each property except type
 * has its own delegate adapter, looked up from the Moshi instance when this adapter is built,
 * while type is written and read as a plain string. fromJson gathers fields into locals in
 * whatever order the keys arrive, and rejects the object when any of the five required fields is
 * absent or null. It then builds the result either with a direct constructor call or through a
 * cached reflective constructor that applies default arguments. The mask local is the only link
 * between the reading loop and that final choice.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.MessageBatchId
import org.pelterex.connect.anthropic.ProcessingStatus
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
internal class KotshiMessageBatchJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageBatch>("KotshiJsonAdapter(MessageBatch)") {
    /**
     * Every delegate adapter is resolved once per instance of this adapter; the last argument
     * labels the lookup with the JSON field name.
     */
    private val idAdapter: JsonAdapter<MessageBatchId> = moshi.adapter(MessageBatchId::class.java, emptySet(), "id")

    private val processing_statusAdapter: JsonAdapter<ProcessingStatus> = moshi.adapter(ProcessingStatus::class.java, emptySet(), "processing_status")

    private val request_countsAdapter: JsonAdapter<RequestCounts> = moshi.adapter(RequestCounts::class.java, emptySet(), "request_counts")

    /**
     * The timestamp adapters are declared nullable because a JSON null decodes to null; for
     * created_at and expires_at, fromJson then reports that null as an error.
     */
    private val created_atAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "created_at")

    private val expires_atAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "expires_at")

    private val results_urlAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(), "results_url")

    private val ended_atAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "ended_at")

    private val archived_atAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "archived_at")

    private val cancel_initiated_atAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "cancel_initiated_at")

    /**
     * Fields are written in a fixed order that ends with type; whether null-valued fields appear
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MessageBatch?) {
        // A null MessageBatch becomes a JSON null, not an empty object.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("processing_status")
        processing_statusAdapter.toJson(writer, value.processing_status)
        writer.name("request_counts")
        request_countsAdapter.toJson(writer, value.request_counts)
        writer.name("created_at")
        created_atAdapter.toJson(writer, value.created_at)
        writer.name("expires_at")
        expires_atAdapter.toJson(writer, value.expires_at)
        writer.name("results_url")
        results_urlAdapter.toJson(writer, value.results_url)
        writer.name("ended_at")
        ended_atAdapter.toJson(writer, value.ended_at)
        writer.name("archived_at")
        archived_atAdapter.toJson(writer, value.archived_at)
        writer.name("cancel_initiated_at")
        cancel_initiated_atAdapter.toJson(writer, value.cancel_initiated_at)
        // type bypasses the delegate adapters and goes straight to the writer as a string.
        writer.name("type")
        writer.value(value.type)
        writer.endObject()
    }

    /**
     * The index of each name must match the branches in fromJson, from id at 0 to type at 9;
     * reordering this list without renumbering those branches would put values into the wrong
     * locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "processing_status", "request_counts", "created_at",
        "expires_at", "results_url", "ended_at", "archived_at",
        "cancel_initiated_at", "type"
    )

    @Volatile
    private var defaultConstructor: Constructor<MessageBatch>? = null

    override fun fromJson(reader: JsonReader): MessageBatch? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageBatch>()
        }
        // mask starts with every bit set, and bit n stands for constructor parameter n, so 0x20 is
        // results_url and 0x200 is type. A set bit means the default argument is used, and reading
        // an optional field clears its bit.
        var mask = -1
        var id: MessageBatchId? = null
        var processing_status: ProcessingStatus? = null
        var request_counts: RequestCounts? = null
        var created_at: Instant? = null
        var expires_at: Instant? = null
        var results_url: Uri? = null
        var ended_at: Instant? = null
        var archived_at: Instant? = null
        var cancel_initiated_at: Instant? = null
        var type: String? = null

        reader.beginObject()
        // A key that appears twice overwrites the earlier value, and a name not in options yields
        // -1, so it is skipped together with its value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                1 -> processing_status = processing_statusAdapter.fromJson(reader)
                2 -> request_counts = request_countsAdapter.fromJson(reader)
                3 -> created_at = created_atAdapter.fromJson(reader)
                4 -> expires_at = expires_atAdapter.fromJson(reader)
                5 -> {
                    // The bit for results_url and for each of the three later timestamps is
                    // cleared even when the JSON value is null, so an explicit null reaches the
                    // constructor in place of the default.
                    results_url = results_urlAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    ended_at = ended_atAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    archived_at = archived_atAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    cancel_initiated_at = cancel_initiated_atAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    // For type, a JSON null is skipped and its bit stays set, so the default
                    // applies just as it does when the key is absent.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                        mask = mask and 0x200.inv()
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All missing required names go into one message before anything is thrown, followed by
        // the reader's path. A required key that is present but holds JSON null counts as missing.
        var errorBuilder: StringBuilder? = null
        if (id == null) {
            errorBuilder = errorBuilder.appendNullableError("id")
        }
        if (processing_status == null) {
            errorBuilder = errorBuilder.appendNullableError("processing_status")
        }
        if (request_counts == null) {
            errorBuilder = errorBuilder.appendNullableError("request_counts")
        }
        if (created_at == null) {
            errorBuilder = errorBuilder.appendNullableError("created_at")
        }
        if (expires_at == null) {
            errorBuilder = errorBuilder.appendNullableError("expires_at")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Handle constructor
        return if (mask == -993) {
            // -993 is -1 with 0x20 through 0x200 cleared (-1 - 992), so this path runs only when
            // all five optional keys were read and type was a string. That is why type is non-null
            // here. An object without ended_at keeps 0x40 set, so mask is -929 and the reflective
            // path is used.
            MessageBatch(
                id = id!!,
                processing_status = processing_status!!,
                request_counts = request_counts!!,
                created_at = created_at!!,
                expires_at = expires_at!!,
                results_url = results_url,
                ended_at = ended_at,
                archived_at = archived_at,
                cancel_initiated_at = cancel_initiated_at,
                type = type!!
            )
        } else {
            // The parameter list mirrors the ten properties and adds the Int mask and a
            // DefaultConstructorMarker, which is the constructor Kotlin uses to apply default
            // arguments to every parameter whose mask bit is set.
            val localConstructor: Constructor<MessageBatch> = this.defaultConstructor
                ?: MessageBatch::class.java.getDeclaredConstructor(
                    MessageBatchId::class.java,
                    ProcessingStatus::class.java,
                    RequestCounts::class.java,
                    Instant::class.java,
                    Instant::class.java,
                    Uri::class.java,
                    Instant::class.java,
                    Instant::class.java,
                    Instant::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
            // Locals still null for defaulted parameters are passed but replaced by the defaults,
            // and the final null fills the marker slot.
            localConstructor.newInstance(
                id,
                processing_status,
                request_counts,
                created_at,
                expires_at,
                results_url,
                ended_at,
                archived_at,
                cancel_initiated_at,
                type,
                mask,
                null
            )
        }
    }
}
