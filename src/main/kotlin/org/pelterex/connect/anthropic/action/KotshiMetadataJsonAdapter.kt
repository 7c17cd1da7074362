/*
 * Converts Metadata, whose only field user_id may be absent, to and from JSON. The user_id value
 * is passed through a UserId adapter that Moshi supplies at construction. Unlike adapters that
 * require their fields, this reader performs no presence check at all.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.UserId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMetadataJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Metadata>("KotshiJsonAdapter(Metadata)") {
    private val user_idAdapter: JsonAdapter<UserId> =
        moshi.adapter<UserId>(UserId::class.java, emptySet(), "user_id")

    /**
     * With a single name, selectName returns 0 for user_id and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id")

    override fun toJson(writer: JsonWriter, value: Metadata?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("user_id").apply { user_idAdapter.toJson(this, value.user_id) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Metadata? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var _user_id: UserId? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Whatever the UserId adapter returns is stored here, including null.
                0 -> _user_id = user_idAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // No error is built here. An empty object {} or "user_id": null both yield Metadata with a
        // null user_id rather than an exception.
        return Metadata(
            user_id = _user_id
        )
    }

}
