/*
 * Converts DescribedJob to and from a JSON object with the keys job and documentSource. The job
 * value goes through a Job adapter taken from Moshi, and documentSource is read and written as a
 * plain string. fromJson requires job and treats documentSource as optional. When documentSource
 * is absent, the object is built through the Kotlin default-argument constructor, which is found
 * by reflection once and then kept in constructorRef.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDescribedJobJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribedJob>("KotshiJsonAdapter(DescribedJob)") {
    private val jobAdapter: JsonAdapter<Job> = moshi.adapter(Job::class.java, emptySet(), "job")

    /**
     * The positions here are the branch numbers in fromJson: 0 for job and 1 for documentSource.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "job",
            "documentSource")

    /**
     * Filled on the first read that lacks documentSource, and reused by later reads.
     */
    private val constructorRef: AtomicReference<Constructor<DescribedJob>?> = AtomicReference<Constructor<DescribedJob>?>()

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value: DescribedJob?) {
        // Null is written as a JSON null.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("job")
            this.jobAdapter.toJson(writer, value.job)
            writer.name("documentSource")
            writer.value(value.documentSource)
            writer.endObject()
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): DescribedJob? {
        // A top-level JSON null gives null rather than a DescribedJob.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            var job: Job? = null
            var documentSource: String? = null
            // Every bit starts set, and bit 1 (value 2) is cleared once documentSource is seen, so
            // -1 and 2.inv() gives -3.
            var mask: Int = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Unknown names and their values are consumed and ignored.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> job = this.jobAdapter.fromJson(reader)
                    1 -> {
                        if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                        } else {
                            documentSource = reader.nextString()
                        }
                        // Clearing happens for a JSON null too, so an explicit null is kept as
                        // null rather than replaced by the constructor default.
                        mask = mask and 2.inv()
                    }
                }
            }
            reader.endObject()
            var errorBuilder: StringBuilder? = null
            // Only job is required. A missing key or a null delegate result produces the exception
            // below, with the reader path appended.
            if (job == null) {
                errorBuilder = errorBuilder.appendNullableError("job")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            } else {
                // -3 means documentSource was present, so the primary constructor receives both
                // values directly.
                if (mask == -3) {
                    return DescribedJob(job!!, documentSource)
                } else {
                    // The default-argument constructor takes the mask and a
                    // DefaultConstructorMarker slot passed as null, and it supplies the default
                    // for documentSource. updateAndGet keeps an already cached constructor and
                    // looks one up only when none is stored.
                    val ctor = this.constructorRef.updateAndGet {
                        return@updateAndGet it ?: DescribedJob::class.java.getDeclaredConstructor(Job::class.java, String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
                    }!!
                    return ctor.newInstance(job, documentSource, mask, null)
                }
            }
        }
    }
}
