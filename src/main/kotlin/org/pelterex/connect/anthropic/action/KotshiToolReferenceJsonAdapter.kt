/*
 * Converts ToolReference to and from a JSON object with "tool_name" and "type" keys, and hands
 * ToolName to an adapter from the given Moshi. Reading collects fields into locals and records in
 * a bit mask whether the defaultable argument arrived, then picks either the direct constructor or
 * a reflected one.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ToolName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiToolReferenceJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolReference>("KotshiJsonAdapter(ToolReference)") {
    private val tool_nameAdapter: JsonAdapter<ToolName> = moshi.adapter(ToolName::class.java, emptySet(), "tool_name")

    private val options: JsonReader.Options = JsonReader.Options.of("tool_name", "type")

    /**
     * Looked up by reflection on first need and reused; concurrent first calls may each look it up
     * and store the same constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<ToolReference>? = null

    override fun toJson(writer: JsonWriter, value: ToolReference?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // --- tool_name
        writer.name("tool_name")
        tool_nameAdapter.toJson(writer, value.tool_name)
        writer.name("type").value(value.type)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ToolReference? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var tool_name: ToolName? = null
        var type: String? = null
        // All bits start set; bit 1 (0x2) stands for type and is cleared once a non-null string is
        // read, and a set bit means the declared default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tool_name = tool_nameAdapter.fromJson(reader)
                1 -> {
                    // An explicit null type is consumed without clearing its bit, so it acts like
                    // a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                        mask0 = mask0 and 0x2.inv()
                    }
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // tool_name has no default: if it is missing or decodes as null, reading ends in a
        // JsonDataException carrying the reader path.
        if (tool_name == null) {
            errorBuilder = errorBuilder.appendNullableError("tool_name")
        }

        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Example: after type is read, mask0 is -1 and ~2, i.e. 0xfffffffd, so the direct
        // constructor runs; without type, mask0 stays -1.
        @Suppress("UNCHECKED_CAST") return if (mask0 == 0xfffffffd.toInt()) {
            ToolReference(tool_name = tool_name as ToolName, type = type as String)
        } else {
            // Matches Kotlin's defaults constructor: the declared parameters, then the int mask,
            // then a null marker.
            val localConstructor: Constructor<ToolReference> = this.defaultConstructor ?: ToolReference::class.java.getDeclaredConstructor(
                ToolName::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            localConstructor.newInstance(
                tool_name, type, mask0, null
            )
        }
    }
}
