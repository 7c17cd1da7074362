/*
 * Moshi adapter for Tool. It hands name, input_schema, type and cache_control to adapters obtained
 * from the Moshi instance at construction, and reads description as a plain string. fromJson
 * accepts keys in any order. It throws one JsonDataException naming every one of name, description
 * and input_schema that ended up null. It then builds Tool directly when both the type and
 * cache_control keys appeared, and otherwise through the Kotlin default-arguments constructor,
 * driven by a bitmask of the keys it saw.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ToolName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("unchecked_cast", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@SuppressWarnings("unchecked", "deprecation")
class KotshiToolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Tool?>("KotshiJsonAdapter(Tool)") {
    private val nameAdapter: JsonAdapter<ToolName> =
        moshi.adapter<ToolName>(ToolName::class.java, emptySet<Annotation>(), "name")

    /**
     * input_schema is read as Map<String, Any>, so its nested values come back as Moshi's generic
     * JSON types.
     */
    private val input_schemaAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            setOf<Annotation>(),
            "input_schema",
        )

    private val typeAdapter: JsonAdapter<ToolType?> =
        moshi.adapter<ToolType?>(ToolType::class.java, emptySet<Annotation>(), "type")

    private val cache_controlAdapter: JsonAdapter<CacheControl?> =
        moshi.adapter<CacheControl?>(CacheControl::class.java, emptySet<Annotation>(), "cache_control")

    /**
     * The key order fixes the indexes that selectName returns and must match the numbering of the
     * branches in fromJson.
     */
    private val options: Options = Options.of(
        "name",
        "description",
        "input_schema",
        "type",
        "cache_control",
    )

    override fun toJson(writer: JsonWriter, value: Tool?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("description")
            .value(value.description)
        writer.name("input_schema")
        input_schemaAdapter.toJson(writer, value.input_schema)
        // type and cache_control may be null. Their adapters write that null, so both keys are
        // emitted as well.
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("cache_control")
        cache_controlAdapter.toJson(writer, value.cache_control)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Tool? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull<Tool>()
        }
        var result_name: ToolName? = null
        var result_description: String? = null
        var result_input_schema: Map<String, Any>? = null
        var result_type: ToolType? = null
        var result_cache_control: CacheControl? = null

        var constructorMask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike description, a JSON null here is passed to the adapter. If the
                    // adapter returns null, the missing-property check after the loop reports
                    // name.
                    result_name = nameAdapter.fromJson(reader)

                }
                1 -> {
                    // A null description is skipped and left null, and the check after the loop
                    // then reports it as missing.
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        result_description = reader.nextString()
                    }
                }
                2 -> {
                    result_input_schema = input_schemaAdapter.fromJson(reader)
                }
                3 -> {
                    result_type = typeAdapter.fromJson(reader)
                    // Only type and cache_control clear mask bits, bit 3 and bit 4. The three
                    // required values are instead checked for null after the loop.
                    constructorMask = constructorMask and 0x8u.inv().toInt()
                }
                4 -> {
                    result_cache_control = cache_controlAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x10u.inv().toInt()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Every missing required property is added to one message before throwing, followed by the
        // reader path. A payload lacking both name and description therefore reports both names at
        // once.
        var error: StringBuilder? = null
        if (result_name == null) {
            error = KotshiUtils.appendNullableError(error, "name")
        }
        if (result_description == null) {
            error = KotshiUtils.appendNullableError(error, "description")
        }
        if (result_input_schema == null) {
            error = KotshiUtils.appendNullableError(error, "input_schema")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // 0xFFFFFFE7 is the start value with bits 3 and 4 cleared. It is reached only when both
        // the type and cache_control keys were read, even if their values were null. The !!
        // assertions cannot fail here, because the null check above would already have thrown.
        if (constructorMask == 0xFFFFFFE7.toInt()) {
            return Tool(
                result_name!!,
                result_description!!,
                result_input_schema!!,
                result_type,
                result_cache_control,
            )
        } else {
            // Used when the type key, the cache_control key or both were absent, so each absent
            // one takes the default that Tool declares. The constructor is looked up once and then
            // reused.
            @Suppress("DEPRECATION") val localConstructor: Constructor<Tool> =
                this.defaultConstructor ?: (Tool::class.java
                    .getDeclaredConstructor(
                        ToolName::class.java,
                        String::class.java,
                        Map::class.java,
                        ToolType::class.java,
                        CacheControl::class.java,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { defaultConstructor = it })
            return localConstructor.newInstance(
                result_name,
                result_description,
                result_input_schema,
                result_type,
                result_cache_control,
                constructorMask,
                null,
            )
        }
    }

    /**
     * Holds the constructor after the first reflective lookup. Volatile makes a value written by
     * one thread visible to the others, and a race only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<Tool>? = null

}
