/*
 * Converts CreateStreamData to and from a JSON object keyed files, roleArn and description. The
 * list and the ARN are delegated to Moshi adapters, and the description string is handled
 * directly. fromJson follows a bit-mask scheme: it calls the primary constructor when all three
 * properties were set, and otherwise a cached synthetic constructor that fills the rest from
 * defaults.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * [CreateStreamData] : [JsonAdapter] generated with Kotshi.
 */
@InternalKotshiApi
internal class KotshiCreateStreamDataJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CreateStreamData>("KotshiJsonAdapter(CreateStreamData)") {

    /**
     * Built for List<StreamFile>; the lookup happens once, when this adapter is constructed.
     */
    private val filesAdapter: JsonAdapter<List<StreamFile>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StreamFile::class.java), emptySet(), "files")

    private val roleArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "roleArn")

    /**
     * The key order gives selectName indexes 0 to 2, which match mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("files", "roleArn", "description")

    @Volatile
    private var defaultConstructor: Constructor<CreateStreamData>? = null

    override fun toJson(writer: JsonWriter, value: CreateStreamData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All three keys are always named, in this fixed order.
        writer.beginObject()
            .name("files")
        filesAdapter.toJson(writer, value.files)
        writer.name("roleArn")
        roleArnAdapter.toJson(writer, value.roleArn)
        writer.name("description")
            .value(value.description)
            .endObject()
    }

    override fun fromJson(reader: JsonReader): CreateStreamData? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // A cleared bit marks a property taken from the JSON; set bits use the constructor defaults
        var mask = -1
        var _files: List<StreamFile>? = null
        var _roleArn: ARN? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null files value keeps bit 0 set, so files falls back to its default, and
                // _files!! below is only reached with a non-null list.
                0 -> _files = filesAdapter.fromJson(reader)?.also { mask = mask and 1.inv() }
                1 -> {
                    // Unlike files, roleArn clears its bit even when the adapter yields null, so
                    // null overrides any default.
                    _roleArn = roleArnAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else description = reader.nextString()
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the three low bits cleared; omitting description, for example, leaves -4
        // and takes the reflective path.
        return if (mask == -8) {
            CreateStreamData(
                _files!!,
                _roleArn,
                description
            )
        } else {
            // Looked up once by the parameter types plus the Int mask and
            // DefaultConstructorMarker, then reused from defaultConstructor; null fills the marker
            // slot.
            val localConstructor = defaultConstructor ?: CreateStreamData::class.java.getDeclaredConstructor(
                List::class.java,
                ARN::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            localConstructor.newInstance(
                _files,
                _roleArn,
                description,
                mask,
                null
            )
        }
    }

}
