/*
 * Converts CreatedStream to and from a JSON object with the keys streamId, streamArn,
 * streamVersion and description. The two identifier fields go through adapters taken from the
 * Moshi instance at construction. fromJson reads keys in any order, skips unknown ones and gathers
 * every missing required field into one JsonDataException. It then builds the object through the
 * primary constructor, or through the Kotlin default-argument constructor when description was
 * absent; that constructor is found by reflection once and cached in constructorRef.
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
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiCreatedStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedStream>("KotshiJsonAdapter(CreatedStream)") {
    private val streamIdAdapter: JsonAdapter<StreamId> = moshi.adapter(StreamId::class.java, emptySet(), "streamId")

    private val streamArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "streamArn")

    /**
     * selectName returns a key's index in this list, so this order must match the numbered
     * branches in fromJson; a key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "streamId",
            "streamArn",
            "streamVersion",
            "description")

    /**
     * Stays empty until a read omits description; after that, the reflected default-argument
     * constructor is reused without a new lookup.
     */
    private val constructorRef: AtomicReference<Constructor<CreatedStream>?> = AtomicReference<Constructor<CreatedStream>?>()

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value: CreatedStream?) {
        // A null CreatedStream becomes a JSON null instead of an empty object.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("streamId")
            this.streamIdAdapter.toJson(writer, value.streamId)
            writer.name("streamArn")
            this.streamArnAdapter.toJson(writer, value.streamArn)
            writer.name("streamVersion")
            writer.value(value.streamVersion.toLong())
            writer.name("description")
            writer.value(value.description)
            writer.endObject()
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): CreatedStream? {
        // A top-level JSON null gives a null result instead of an error, and nextNull consumes
        // that token.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            var streamId: StreamId? = null
            var streamArn: ARN? = null
            // streamVersion is a primitive with no null to mark absence, so the flag below records
            // whether a number was actually read. A missing key or a JSON null leaves the flag
            // false, which is reported as an error further down.
            var streamVersion: Int = 0
            var streamVersionIsSet: Boolean = false
            var description: String? = null
            // All bits start set, and clearing bit 3 (value 8) records that the description
            // argument was supplied. For example, -1 and 8.inv() gives -9.
            var mask: Int = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // An unknown key is consumed together with its value so the reader stays
                        // positioned on the next name.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // If a key appears twice, the later value overwrites the earlier one.
                    0 -> streamId = this.streamIdAdapter.fromJson(reader)
                    1 -> streamArn = this.streamArnAdapter.fromJson(reader)
                    2 -> if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        streamVersion = reader.nextInt()
                        streamVersionIsSet = true
                    }
                    3 -> {
                        if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                        } else {
                            description = reader.nextString()
                        }
                        // The bit is cleared even for a JSON null, so an explicit null is passed
                        // on as null and does not fall back to the constructor default.
                        mask = mask and 8.inv()
                    }
                }
            }
            reader.endObject()
            // Every required field is checked before anything is thrown, so one message names all
            // the missing fields, followed by the reader path.
            var errorBuilder: StringBuilder? = null
            if (streamId == null) {
                errorBuilder = errorBuilder.appendNullableError("streamId")
            }
            if (streamArn == null) {
                errorBuilder = errorBuilder.appendNullableError("streamArn")
            }
            if (!streamVersionIsSet) {
                errorBuilder = errorBuilder.appendNullableError("streamVersion")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            } else {
                // -9 means only the description bit was cleared, so every argument was seen and
                // the primary constructor can take them directly.
                if (mask == -9) {
                    return CreatedStream(streamId!!, streamArn!!, streamVersion, description)
                } else {
                    // The synthetic constructor takes the mask plus a DefaultConstructorMarker
                    // slot, passed as null. It applies the default for each argument whose bit is
                    // still set.
                    val ctor = this.constructorRef.updateAndGet {
                        return@updateAndGet it ?: CreatedStream::class.java.getDeclaredConstructor(StreamId::class.java, ARN::class.java, Int::class.java, String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
                    }!!
                    return ctor.newInstance(streamId, streamArn, streamVersion, description, mask, null)
                }
            }
        }
    }
}
