/*
 * Maps FunctionSpec to a JSON object of "name", "parameters" and "description" and back. The name
 * is read directly as a string, and parameters go through a Moshi adapter for Map<String, Any>;
 * both are required. Description is optional. The reader tracks whether its key appeared at all,
 * so an absent key leaves the class default in place, while an explicit null sets null.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiFunctionSpecJsonAdapter(moshi: Moshi) : NamedJsonAdapter<FunctionSpec>("KotshiJsonAdapter(FunctionSpec)") {
    /**
     * The map values are typed Any, so Moshi's handling of untyped JSON decides what runtime types
     * end up inside the map.
     */
    private val parametersAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "parameters")
    
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "parameters", "description")
    
    override fun toJson(writer: JsonWriter, value: FunctionSpec?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name").value(value.name)
        writer.name("parameters")
        parametersAdapter.toJson(writer, value.parameters)
        // A null description is written as a JSON null, and the writer's serializeNulls setting
        // then decides whether the key is kept.
        writer.name("description").value(value.description)
        writer.endObject()
    }
    
    override fun fromJson(reader: JsonReader): FunctionSpec? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<FunctionSpec>()
        
        var _name: String? = null
        var _parameters: Map<String, Any>? = null
        var _description: String? = null
        // Whether "description" was present, even as null; otherwise its default value is used
        var _descriptionSet = false
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null name is consumed and left unset, so it later fails in the same way as
                    // a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _name = reader.nextString()
                    }
                }
                1 -> _parameters = parametersAdapter.fromJson(reader)
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _description = reader.nextString()
                    }
                    // This is set even for a null value, which makes {"description": null}
                    // override the default with null.
                    _descriptionSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _exception: StringBuilder? = null
        if (_name == null) {
            _exception = _exception.appendNullableError("name")
        }
        
        if (_parameters == null) {
            _exception = _exception.appendNullableError("parameters")
        }
        
        if (_exception != null) {_exception.append(" (at path ${reader.path})")
            throw JsonDataException(_exception.toString())
        }
        
        // Two constructor calls are needed because Kotlin defaults apply only when an argument is
        // left out; when description is absent, the second call lets the class supply its own
        // value.
        return if (_descriptionSet) {
            FunctionSpec(
                name = _name!!,
                parameters = _parameters!!,
                description = _description
            )
        } else {
            FunctionSpec(
                name = _name!!,
                parameters = _parameters!!
            )
        }
    }
}
