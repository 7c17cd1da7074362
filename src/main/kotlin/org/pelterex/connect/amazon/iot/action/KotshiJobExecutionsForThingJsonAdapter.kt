/*
 * Converts JobExecutionsForThing to and from a JSON object that holds an executionSummaries list
 * and a nextToken string. The list goes through a List<JobExecutionSummaryForThing> adapter built
 * once from the Moshi instance, while the token is read and written directly. fromJson tracks
 * which keys it found in a bit mask. It uses the primary constructor only when both properties
 * were set, and otherwise a cached reflected constructor that applies Kotlin defaults.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName")
@InternalKotshiApi
class KotshiJobExecutionsForThingJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<JobExecutionsForThing>("KotshiJsonAdapter(JobExecutionsForThing)") {
    /**
     * Types.newParameterizedType builds the full generic List type, so Moshi chooses an adapter
     * for the element type rather than for a raw List.
     */
    private val executionSummariesAdapter: JsonAdapter<List<JobExecutionSummaryForThing>> = moshi.adapter(Types.newParameterizedType(List::class.java, JobExecutionSummaryForThing::class.java), emptySet(), "executionSummaries")
    private val options: JsonReader.Options = JsonReader.Options.of(
            "executionSummaries",
            "nextToken")

    override fun toJson(writer: JsonWriter, value: JobExecutionsForThing?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("executionSummaries")
        executionSummariesAdapter.toJson(writer, value.executionSummaries)
        writer.name("nextToken")
        writer.value(value.nextToken)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): JobExecutionsForThing? {
        if (reader.peek() == JsonReader.Token.NULL ) {
            return reader.nextNull()
        }

        // The mask is set to 0 and then straight to -1. Only -1 counts: every bit set means no key
        // has been found yet.
        var mask0 = 0
        var executionSummaries_: List<JobExecutionSummaryForThing>? = null
        var nextToken_: String? = null
        mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = executionSummariesAdapter.fromJson(reader)
                    // The bit is cleared only for a non-null list. A JSON null for
                    // executionSummaries therefore falls back to the property's default through
                    // the reflected constructor.
                    if (value != null) {
                        mask0 = (mask0 and 0xfffffffe.toInt())
                    }
                    executionSummaries_ = value
                }
                1 -> {
                    // A null token is consumed and kept as null. Unlike the list, it still clears
                    // bit 1.
                    val value = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextString()
                    }
                    nextToken_ = value
                    mask0 = (mask0 and 0xfffffffd.toInt())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys present with a non-null list leaves 0xfffffffc, with bits 0 and 1 cleared.
        // That guarantees the list is non-null before the cast.
        if (mask0 == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return JobExecutionsForThing(executionSummaries = executionSummaries_ as List<JobExecutionSummaryForThing>,
                    nextToken = nextToken_)
        } else {
            // The parameters are the list, the token, the mask int and a DefaultConstructorMarker.
            // For example, a present list and a missing nextToken give mask 0xfffffffe, so Kotlin
            // supplies the token's default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<JobExecutionsForThing> = this.defaultConstructor ?: JobExecutionsForThing::class.java.getDeclaredConstructor(List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
                    .also { this.defaultConstructor = it }
            // The null fills the marker slot, which exists only to give this constructor a
            // distinct signature.
            return localConstructor.newInstance(executionSummaries_, nextToken_, mask0, null)
        }
    }

    /**
     * Shared cache for the reflected constructor, filled on the first fromJson call that needs
     * defaults.
     */
    @Volatile
    private var defaultConstructor: Constructor<JobExecutionsForThing>? = null
}
