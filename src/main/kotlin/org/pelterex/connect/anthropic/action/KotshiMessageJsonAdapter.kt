/*
 * Converts a Message, made of a role and a list of content blocks, to and from JSON. Each field is
 * delegated to an adapter that Moshi supplies at construction; the list adapter passes each
 * element through Content's adapter. Reading requires both fields. Every missing field is
 * collected into a single error before anything is thrown.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.Role
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Message>("KotshiJsonAdapter(Message)") {
    private val roleAdapter: JsonAdapter<Role> =
        moshi.adapter<Role>(Role::class.java, emptySet(), "role")
    /**
     * Types.newParameterizedType builds the List<Content> type at runtime. This is needed because
     * a plain List class literal cannot carry its element type.
     */
    private val contentAdapter: JsonAdapter<List<Content>> =
        moshi.adapter<List<Content>>(Types.newParameterizedType(List::class.java, Content::class.java),
            emptySet(), "content")

    private val options: JsonReader.Options = JsonReader.Options.of("role", "content")

    override fun toJson(writer: JsonWriter, value: Message?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("role").apply { roleAdapter.toJson(this, value.role) }
        writer.name("content").apply { contentAdapter.toJson(this, value.content) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Message? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var _role: Role? = null
        var _content: List<Content>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the role adapter yields null, for example for a JSON null, _role stays null
                // and is reported as missing below.
                0 -> _role = roleAdapter.fromJson(reader)
                1 -> _content = contentAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Both checks run before the throw. An object lacking both fields therefore produces one
        // exception that names role and content, followed by the path.
        var errorBuilder: StringBuilder? = null
        if (_role == null) {
            errorBuilder = errorBuilder.appendNullableError("role")
        }
        if (_content == null) {
            errorBuilder = errorBuilder.appendNullableError("content")
        }
        errorBuilder?.let { error ->
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // These !! assertions cannot fail at this point, because the error branch above has
        // already thrown if either value was null.
        return Message(
            role = _role!!,
            content = _content!!
        )
    }

}
