/*
 * Reads and writes a Tool by handing it to the adapter for one of its two subtypes. Writing picks
 * the adapter from the value's runtime type. Reading scans ahead on a copy of the reader for a
 * "type" key, chooses the adapter from that key's value, and then lets that adapter parse the
 * whole object from the original reader.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * A tool of its own is labelled "custom" or not labelled at all; any other label names a built-in
 * tool.
 */
@InternalKotshiApi
class KotshiToolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Tool>("KotshiJsonAdapter(Tool)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")
    private val options: JsonReader.Options = JsonReader.Options.of("custom")
    private val userAdapter: JsonAdapter<Tool> = moshi.adapter<Tool>(Tool.User::class.java)
    private val builtInAdapter: JsonAdapter<Tool> = moshi.adapter<Tool>(Tool.BuiltIn::class.java)

    override fun toJson(writer: JsonWriter, value: Tool?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        val adapter = when (value) {
            is Tool.BuiltIn -> builtInAdapter
            is Tool.User -> userAdapter
        }
        adapter.toJson(writer, value)
    }

    override fun fromJson(reader: JsonReader): Tool? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Tool>()
        }
        // peekJson reads ahead without using up the original reader, so the chosen adapter still
        // starts at the opening brace; use closes the copy.
        return reader.peekJson().use { peeked ->
            peeked.setFailOnUnknown(false)
            peeked.beginObject()
            while (peeked.hasNext()) {
                if (peeked.selectName(labelKeyOptions) != -1) {
                    // For example, "type":"custom" matches index 0 and goes to userAdapter, while
                    // "type":"bash" gives -1 and goes to builtInAdapter.
                    val adapter = if (peeked.selectString(options) == -1) builtInAdapter else userAdapter
                    return adapter.fromJson(reader)
                }
                peeked.skipName()
                peeked.skipValue()
            }
            // No "type" key was found, so the object is read as a user tool.
            userAdapter.fromJson(reader)
        }
    }
}
