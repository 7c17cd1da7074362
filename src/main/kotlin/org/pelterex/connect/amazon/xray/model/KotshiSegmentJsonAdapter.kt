/*
 * Converts Segment to and from a JSON object with an Id and a nullable Document string; the Id
 * goes through the Moshi adapter for SegmentId. fromJson reads keys in any order. If Id ends up
 * null it throws a JsonDataException that names the reader path. Otherwise it builds the Segment
 * directly or through the defaults constructor, depending on whether Document was present.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiSegmentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Segment>("KotshiJsonAdapter(Segment)") {
    private val idAdapter: JsonAdapter<SegmentId> = moshi.adapter(SegmentId::class.java, kotlin.collections.emptySet(), "Id")
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Document")

    @Volatile
    private var defaultConstructor: Constructor<Segment>? = null

    override fun toJson(writer: JsonWriter, value: Segment?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
          .beginObject()
          .name("Id")
          .apply { idAdapter.toJson(this, value.Id) }
          .name("Document")
          .value(value.Document)
          .endObject()
    }

    override fun fromJson(reader: JsonReader): Segment? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Segment>()
        var mask: Int = -1
        var id: SegmentId? = null
        var document: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The Id branch clears no mask bit; Id is checked for null after the loop instead.
                0 -> id = idAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        document = reader.nextString()
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Catches both a missing Id key and an Id the adapter read as null, for example the input
        // {"Document":"x"}.
        if (id == null) {
            errorBuilder = errorBuilder.appendNullableError("Id")
        }
        if (errorBuilder != null) {
            // reader.path here is the path of the object just closed, which locates the bad
            // Segment within larger input.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // Only bit 1 is ever cleared, so this value means Document was present. Otherwise the
        // defaults constructor runs with bit 1 still set.
        return if (mask == 0xfffffffd.toInt()) {
            Segment(id!!, document)
        } else {
            val localConstructor = this.defaultConstructor
                ?: Segment::class.java.getDeclaredConstructor(SegmentId::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(id, document, mask, null)
        }
    }
}
