/*
 * Converts ToolSearchContent.Found to and from JSON, and writes the fixed label
 * "tool_search_tool_search_result" and a tool_references list through a Moshi adapter for
 * List<ToolReference>. No field is required. A missing or null list falls back to the declared
 * default through a cached reflected constructor.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiToolSearchContent_FoundJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolSearchContent.Found>("KotshiJsonAdapter(ToolSearchContent.Found)") {
    private val tool_referencesAdapter: JsonAdapter<List<ToolReference>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ToolReference::class.java), emptySet(),
        "tool_references")

    private val options: JsonReader.Options = JsonReader.Options.of("tool_references", "type")

    @Volatile
    private var defaultConstructor: Constructor<ToolSearchContent.Found>? = null

    override fun toJson(writer: JsonWriter, value: ToolSearchContent.Found?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // This adapter writes the label, so the ToolSearchContent adapter can route the output
        // back to Found.
        writer.name("type").value("tool_search_tool_search_result")
        // --- tool_references
        writer.name("tool_references")
        tool_referencesAdapter.toJson(writer, value.tool_references)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ToolSearchContent.Found? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var tool_references: List<ToolReference>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tool_references =
                        tool_referencesAdapter.fromJson(reader)
                    // Bit 0 (0x1) is cleared only for a non-null list, so an explicit null acts
                    // like a missing key and takes the default.
                    if (tool_references != null) {
                        mask0 = mask0 and 0x1.inv()
                    }
                }
                // The type value is read and dropped; the class itself fixes the label.
                1 -> reader.nextString()
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: with a list read, mask0 is -1 and ~1, i.e. 0xfffffffe, so the direct
        // constructor runs; otherwise mask0 stays -1.
        @Suppress("UNCHECKED_CAST") return if (mask0 == 0xfffffffe.toInt()) {
            ToolSearchContent.Found(tool_references = tool_references as List<ToolReference>)
        } else {
            // Kotlin's defaults constructor takes the list, the int mask and a null marker; the
            // lookup is done once and cached.
            val localConstructor: Constructor<ToolSearchContent.Found> = this.defaultConstructor
                ?: ToolSearchContent.Found::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
            localConstructor.newInstance(
                tool_references,
                mask0,
                null
            )
        }
    }
}
