/*
 * Converts PutParameter objects to and from JSON objects whose keys are Name, Value, Type, KeyId,
 * Overwrite, AllowedPattern, DataType, Description, Policies, Tags and Tier. Writing emits those
 * keys in a fixed order and hands the nested types to delegate adapters. Reading walks the object
 * once and tracks which optional keys appeared in a bitmask. It then rejects input that lacks
 * Name, Value or Type. Finally it builds the result through the primary constructor when every
 * optional key appeared. Otherwise it uses Kotlin's default-argument constructor, found by
 * reflection and cached, so that absent properties keep their declared defaults.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.systemsmanager.model.ParameterType
import org.pelterex.connect.amazon.systemsmanager.model.SSMParameterName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiPutParameterJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<PutParameter>("KotshiJsonAdapter(PutParameter)") {
    /**
     * Name, Type, KeyId, Policies and Tags are handled by adapters resolved once from the supplied
     * Moshi. Value, Overwrite and the other plain strings are read and written directly.
     */
    private val nameAdapter: JsonAdapter<SSMParameterName> = moshi.adapter(
            SSMParameterName::class.java, emptySet(), "Name")

    private val typeAdapter: JsonAdapter<ParameterType> = moshi.adapter(
            ParameterType::class.java, emptySet(), "Type")

    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(
            KMSKeyId::class.java, emptySet(), "KeyId")

    private val policiesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "Policies")

    private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Tag::class.java), emptySet(), "Tags")

    /**
     * selectName returns an index into this list, so the order must match the when branches in
     * fromJson. Indexes 3 to 10 also equal the constructor parameter positions used as mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value", "Type", "KeyId", "Overwrite",
            "AllowedPattern", "DataType", "Description", "Policies", "Tags", "Tier")

    /**
     * Holds the reflectively found default-argument constructor after its first lookup. Concurrent
     * first calls may each look it up before one of them stores it.
     */
    @Volatile
    private var defaultConstructor: Constructor<PutParameter>? = null

    override fun toJson(writer: JsonWriter, value: PutParameter?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Keys are written in the same order as the options list, with the nested values delegated
        // between the name calls.
        writer.beginObject().name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("Value").value(value.value).name("Type")
        typeAdapter.toJson(writer, value.type)
        writer.name("KeyId")
        keyIdAdapter.toJson(writer, value.keyId)
        writer.name("Overwrite").value(value.overwrite).name("AllowedPattern").value(value.allowedPattern).name("DataType").value(value.dataType).name("Description").value(value.description).name("Policies")
        policiesAdapter.toJson(writer, value.policies)
        writer.name("Tags")
        tagsAdapter.toJson(writer, value.tags)
        writer.name("Tier").value(value.tier).endObject()
    }

    override fun fromJson(reader: JsonReader): PutParameter? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Each bit cleared marks an optional property that was present in the JSON
        var mask = -1
        var name: SSMParameterName? = null
        var value: String? = null
        var type: ParameterType? = null
        var keyId: KMSKeyId? = null
        var overwrite: Boolean? = null
        var allowedPattern: String? = null
        var dataType: String? = null
        var description: String? = null
        var policies: List<String>? = null
        var tags: List<Tag>? = null
        var tier: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The required properties Name, Value and Type never touch the mask. If one is
                // missing or null, that is only caught after the loop.
                0 -> name = nameAdapter.fromJson(reader)
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    value = reader.nextString()
                }
                2 -> type = typeAdapter.fromJson(reader)
                3 -> {
                    keyId = keyIdAdapter.fromJson(reader)
                    // KeyId is parameter 3, so this clears bit 3. Starting from -1 the mask
                    // becomes -9.
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    // An explicit JSON null still clears the bit, so the property ends up null
                    // rather than taking its declared default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        overwrite = reader.nextBoolean()
                    }
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        allowedPattern = reader.nextString()
                    }
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        dataType = reader.nextString()
                    }
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        description = reader.nextString()
                    }
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    policies = policiesAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    tags = tagsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        tier = reader.nextString()
                    }
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                -1 -> {
                    // Keys not in the options list are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every missing required name is collected into one message, with the reader path
        // appended, before a single JsonDataException is thrown.
        var error: StringBuilder? = null
        if (name == null) {
            error = error.appendNullableError("Name")
        }
        if (value == null) {
            error = error.appendNullableError("Value")
        }
        if (type == null) {
            error = error.appendNullableError("Type")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        var result: PutParameter?
        // All optional properties present: call the primary constructor directly
        if (mask == -2041) {
            result = PutParameter(
                name = name!!,
                value = value!!,
                type = type!!,
                keyId = keyId,
                overwrite = overwrite,
                allowedPattern = allowedPattern,
                dataType = dataType,
                description = description,
                policies = policies,
                tags = tags,
                tier = tier
            )
        } else {
            // For JSON holding only Name, Value, Type and KeyId, the mask is -9. Bits 4 to 10 stay
            // set, so Overwrite through Tier take their declared defaults.
            val localConstructor = defaultConstructor
                ?: PutParameter::class.java.getDeclaredConstructor(
                    SSMParameterName::class.java,
                    String::class.java,
                    ParameterType::class.java,
                    KMSKeyId::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    Integer.TYPE,
                    DefaultConstructorMarker::class.java
                ).also {
                    defaultConstructor = it
                }
            // The mask fills the Int slot. The trailing null fills the DefaultConstructorMarker
            // slot.
            result = localConstructor.newInstance(
                name,
                value,
                type,
                keyId,
                overwrite,
                allowedPattern,
                dataType,
                description,
                policies,
                tags,
                tier,
                mask,
                null
            )
        }
        return result
    }
}
