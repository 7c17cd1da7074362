/*
 * Converts ToolCaller to and from a JSON object with a required "type" and an optional string
 * "tool_id". The Caller adapter from Moshi handles "type". fromJson throws JsonDataException when
 * type ends up null. It tracks only tool_id in the bit mask, so a missing tool_id sends
 * construction through the cached default-argument constructor.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@se.ansman.kotshi.InternalKotshiApi
internal class KotshiToolCallerJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<ToolCaller>(
    "KotshiJsonAdapter(ToolCaller)",
) {
    private val typeAdapter =
        moshi.adapter<Caller>(Caller::class.java, emptySet(), "type")

    /**
     * A key's position here is the index selectName returns for it in fromJson.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "type",
        "tool_id",
    )

    @Volatile
    private var defaultConstructor: Constructor<ToolCaller>? = null

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ToolCaller?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("tool_id")
        writer.value(value.tool_id)
        writer.endObject()
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ToolCaller? {
        if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Only bit 1, for tool_id, is ever cleared. type is required, so it never needs a default
        // bit.
        var mask: Int = -1
        var type: Caller? = null
        var tool_id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // type does not change the mask. It is checked after the loop instead.
                0 -> type = typeAdapter.fromJson(reader)
                1 -> {
                    // An explicit null for tool_id still clears bit 1, so the object receives null
                    // rather than the property's default.
                    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        tool_id = reader.nextString()
                    }
                    mask = mask and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // type is null both when the key was absent and when the Caller adapter read null, and
        // either case throws.
        if (type == null) {
            missingProperty = missingProperty.appendNullableError("type",
            )
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw com.squareup.moshi.JsonDataException(missingProperty.toString())
        }
        // -3 means tool_id appeared. An input such as {"type": ...} alone leaves the mask at -1
        // and takes the branch below.
        return if (mask == -3) {
            // type!! cannot fail here because the null case has already thrown.
            ToolCaller(
                type = type!!,
                tool_id = tool_id,
            )
        } else {
            // Some properties were absent; the synthetic constructor applies their defaults
            val localConstructor: Constructor<ToolCaller> =
                this.defaultConstructor
                    ?: ToolCaller::class.java.getDeclaredConstructor(
                        Caller::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { this.defaultConstructor = it }
            // type cannot be null at this point. The last argument fills the
            // DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                type,
                tool_id,
                mask,
                null,
            )
        }
    }
}
