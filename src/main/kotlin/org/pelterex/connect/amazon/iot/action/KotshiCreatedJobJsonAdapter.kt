/*
 * Converts CreatedJob to and from a JSON object keyed jobArn, jobId and description. jobArn and
 * jobId are required: fromJson reads all keys, then throws a JsonDataException that names each of
 * the two that is missing or null and appends the reader path. Only description takes part in the
 * default mask. The primary constructor is used when description was present, and the cached
 * synthetic constructor otherwise.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * [CreatedJob] : [JsonAdapter] generated with Kotshi.
 */
@InternalKotshiApi
internal class KotshiCreatedJobJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CreatedJob>("KotshiJsonAdapter(CreatedJob)") {

    private val jobArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "jobArn")

    private val jobIdAdapter: JsonAdapter<JobId> = moshi.adapter(JobId::class.java, emptySet(), "jobId")

    private val options: JsonReader.Options =
        JsonReader.Options.of("jobArn", "jobId", "description")

    @Volatile
    private var defaultConstructor: Constructor<CreatedJob>? = null

    override fun toJson(writer: JsonWriter, value: CreatedJob?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
            .name("jobArn")
        jobArnAdapter.toJson(writer, value.jobArn)
        writer.name("jobId")
        jobIdAdapter.toJson(writer, value.jobId)
        writer.name("description")
            .value(value.description)
            .endObject()
    }

    override fun fromJson(reader: JsonReader): CreatedJob? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // A cleared bit marks a property taken from the JSON; set bits use the constructor defaults
        var mask = -1
        var jobArn: ARN? = null
        var jobId: JobId? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required keys leave the mask alone; a missing or null value is caught by the
                // checks after the object ends, not here.
                0 -> jobArn = jobArnAdapter.fromJson(reader)
                1 -> jobId = jobIdAdapter.fromJson(reader)
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else description = reader.nextString()
                    // Bit 2 is the only bit ever cleared, and it is cleared even for an explicit
                    // null description.
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors collect into one builder, so a reply lacking both ids reports both in a single
        // exception rather than only the first.
        var localBuilder: StringBuilder? = null
        if (jobArn == null) localBuilder = localBuilder.appendNullableError("jobArn")
        if (jobId == null) localBuilder = localBuilder.appendNullableError("jobId")
        if (localBuilder != null) {
            // Adds the reader's location so the message shows where the object sat.
            localBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(localBuilder.toString())
        }
        // -5 is -1 with only bit 2 cleared, meaning description was present; the !! calls cannot
        // fail because both nulls threw above.
        return if (mask == -5) {
            CreatedJob(jobArn!!,
                jobId!!,
                description
            )
        } else {
            // Reached when description was absent, so mask is still -1 and the synthetic
            // constructor applies declared defaults wherever a bit is set.
            val localConstructor = defaultConstructor ?: CreatedJob::class.java.getDeclaredConstructor(
                ARN::class.java,
                JobId::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            localConstructor.newInstance(
                jobArn,
                jobId,
                description,
                mask,
                null
            )
        }
    }

}
