/*
 * Reads and writes the sealed ToolSearchContent by its "type" label, and hands each case to the
 * Moshi adapter for Failed or Found. Writing picks the adapter from the runtime subclass, and
 * those adapters write the label themselves. Reading looks ahead for the label without moving the
 * main reader, so the chosen adapter sees the whole object.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiToolSearchContentJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ToolSearchContent>("KotshiJsonAdapter(ToolSearchContent)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

    private val options: JsonReader.Options = JsonReader.Options.of("tool_search_tool_result_error", "tool_search_tool_search_result")

    /**
     * Order must match options: the index that selectString returns for a label picks the adapter
     * here.
     */
    private val adapters: Array<JsonAdapter<ToolSearchContent>> = arrayOf(
        moshi.adapter<ToolSearchContent>(ToolSearchContent.Failed::class.java),
        moshi.adapter<ToolSearchContent>(ToolSearchContent.Found::class.java),
    )

    override fun toJson(writer: JsonWriter, value: ToolSearchContent?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }

        @Suppress("DuplicatedCode") val adapter: JsonAdapter<ToolSearchContent> =
            when (value) {
                is ToolSearchContent.Failed -> adapters[0]
                is ToolSearchContent.Found -> adapters[1]
            }
        adapter.toJson(writer, value)
    }

    override fun fromJson(reader: JsonReader): ToolSearchContent? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // peekJson reads a copy, so the lookahead leaves reader at the object start; unknown keys
        // are tolerated on the copy while it searches for type.
        reader.peekJson().use { label ->
            label.setFailOnUnknown(false)
            label.beginObject()
            while (label.hasNext()) {
                if (label.selectName(labelKeyOptions) == -1) {
                    label.skipName()
                    label.skipValue()
                } else {
                    // Example: "tool_search_tool_search_result" gives index 1, the Found adapter;
                    // any other string throws.
                    val index: Int = label.selectString(options)
                    if (index == -1) {
                        throw JsonDataException(
                            "Expected one of [tool_search_tool_result_error, tool_search_tool_search_result] for key 'type' but found ${label.nextString()}"
                        )
                    }
                    val adapter: JsonAdapter<ToolSearchContent> = adapters[index]
                    return adapter.fromJson(reader)
                }
            }
        }
        // Reached only when the object has no type key at all.
        throw JsonDataException("Missing label for type")
    }
}
