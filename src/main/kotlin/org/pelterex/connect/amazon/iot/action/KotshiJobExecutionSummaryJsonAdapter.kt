/*
 * Converts JobExecutionSummary to and from a JSON object with the keys status, queuedAt,
 * startedAt, lastUpdatedAt, executionNumber and retryAttempt. toJson writes all six keys in that
 * order. The enum and the timestamps go to adapters fetched from the Moshi instance when the
 * adapter is built. fromJson accepts the keys in any order and records in a bit mask which ones
 * appeared. If every key appeared it calls the primary constructor; otherwise it calls a reflected
 * constructor that lets Kotlin fill in defaults, cached in a volatile field shared by all calls.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName")
@InternalKotshiApi
class KotshiJobExecutionSummaryJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<JobExecutionSummary>("KotshiJsonAdapter(JobExecutionSummary)") {
    /**
     * Each nested adapter is resolved once here with no qualifier annotations. The key name is
     * passed only as a label that Moshi uses in its error messages.
     */
    private val statusAdapter: JsonAdapter<JobExecutionStatus> = moshi.adapter(JobExecutionStatus::class.java, emptySet(), "status")
    private val queuedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "queuedAt")
    private val startedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "startedAt")
    private val lastUpdatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastUpdatedAt")
    /**
     * selectName returns the index of the matched key in this list, so this order must match
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "status",
            "queuedAt",
            "startedAt",
            "lastUpdatedAt",
            "executionNumber",
            "retryAttempt")

    /**
     * A null summary is written as a JSON null instead of an object.
     */
    override fun toJson(writer: JsonWriter, value: JobExecutionSummary?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("queuedAt")
        queuedAtAdapter.toJson(writer, value.queuedAt)
        writer.name("startedAt")
        startedAtAdapter.toJson(writer, value.startedAt)
        writer.name("lastUpdatedAt")
        lastUpdatedAtAdapter.toJson(writer, value.lastUpdatedAt)
        writer.name("executionNumber")
        writer.value(value.executionNumber)
        writer.name("retryAttempt")
        writer.value(value.retryAttempt)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): JobExecutionSummary? {
        // A JSON null yields a null summary without the object ever being opened.
        if (reader.peek() == JsonReader.Token.NULL ) {
            return reader.nextNull()
        }

        var status_: JobExecutionStatus? = null
        var queuedAt_: Timestamp? = null
        var startedAt_: Timestamp? = null
        var lastUpdatedAt_: Timestamp? = null
        var executionNumber_: Long? = null
        var retryAttempt_: Int? = null
        // Every bit starts set, and each key found clears its own bit, from status at bit 0 up to
        // retryAttempt at bit 5. A bit still set after the loop marks a property that was absent
        // from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status_ = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    queuedAt_ = queuedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    startedAt_ = startedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lastUpdatedAt_ = lastUpdatedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // An explicit JSON null is consumed and stored as null but still clears the
                    // bit. The property then receives null rather than its default.
                    val value = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextLong()
                    }
                    executionNumber_ = value
                    mask0 = (mask0 and 0xffffffef.toInt())
                }
                5 -> {
                    val value = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextInt()
                    }
                    retryAttempt_ = value
                    mask0 = (mask0 and 0xffffffdf.toInt())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If all six keys appeared, only bits 0 to 5 are cleared, leaving 0xffffffc0, and the
        // public constructor runs directly. For example, a missing retryAttempt leaves bit 5 set,
        // the mask is 0xffffffe0, and the else branch runs.
        if (mask0 == 0xffffffc0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return JobExecutionSummary(status = status_, queuedAt = queuedAt_,
                    startedAt = startedAt_, lastUpdatedAt = lastUpdatedAt_,
                    executionNumber = executionNumber_, retryAttempt = retryAttempt_)
        } else {
            // This constructor takes the six values, then the mask, then a
            // DefaultConstructorMarker. Kotlin applies the declared default for each parameter
            // whose bit in the mask is still set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<JobExecutionSummary> = this.defaultConstructor ?: JobExecutionSummary::class.java.getDeclaredConstructor(JobExecutionStatus::class.java,
                    Timestamp::class.java,
                    Timestamp::class.java,
                    Timestamp::class.java,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
                    .also { this.defaultConstructor = it }
            return localConstructor.newInstance(status_, queuedAt_, startedAt_, lastUpdatedAt_, executionNumber_, retryAttempt_, mask0, null)
        }
    }

    /**
     * Holds the reflected constructor so the lookup is skipped once it has been stored. It is
     * volatile so a constructor stored on one thread is visible to calls on other threads.
     */
    @Volatile
    private var defaultConstructor: Constructor<JobExecutionSummary>? = null
}
