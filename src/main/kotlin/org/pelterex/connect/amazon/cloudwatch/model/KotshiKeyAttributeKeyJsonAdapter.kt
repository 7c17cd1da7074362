/*
 * Maps each KeyAttributeKey constant to and from a JSON string that spells its name exactly, with
 * JSON null read and written as a Kotlin null. Any other string is rejected with a
 * JsonDataException rather than being mapped to a fallback.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiKeyAttributeKeyJsonAdapter : NamedJsonAdapter<KeyAttributeKey>("KotshiJsonAdapter(KeyAttributeKey)") {
    /**
     * Order must follow the when branches in fromJson, since selectString returns the list index,
     * for example 3 for "Name".
     */
    private val options =
        JsonReader.Options.of("Type", "ResourceType", "Identifier", "Name", "Environment")

    override fun toJson(writer: JsonWriter, value: KeyAttributeKey?) {
        when (value) {
            null -> writer.nullValue()
            KeyAttributeKey.Type -> writer.value("Type")
            KeyAttributeKey.ResourceType -> writer.value("ResourceType")
            KeyAttributeKey.Identifier -> writer.value("Identifier")
            KeyAttributeKey.Name -> writer.value("Name")
            KeyAttributeKey.Environment -> writer.value("Environment")
        }
    }

    override fun fromJson(reader: JsonReader): KeyAttributeKey? {
        return when {
            reader.peek() == JsonReader.Token.NULL -> reader.nextNull()
            else ->
                when(reader.selectString(options)) {
                    0 -> KeyAttributeKey.Type
                    1 -> KeyAttributeKey.ResourceType
                    2 -> KeyAttributeKey.Identifier
                    3 -> KeyAttributeKey.Name
                    4 -> KeyAttributeKey.Environment
                    else -> throw JsonDataException(
                        "Expected one of [Type, ResourceType, Identifier, Name, Environment] but was ${reader.nextString()} at path ${reader.path}"
                    )
                }
        }
    }
}
