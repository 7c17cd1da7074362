/*
 * Converts Skill to and from JSON objects with the keys skill_id, version and type, using a Moshi
 * adapter for the SkillId value. skill_id is required: fromJson throws JsonDataException with the
 * reader path if it is missing or null, before any object is built. version and type are tracked
 * in a bitmask. The constructor is called directly when both appeared; otherwise a cached
 * reflective constructor fills in defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.SkillId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiSkillJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Skill>("KotshiJsonAdapter(Skill)") {
    private val skill_idAdapter: JsonAdapter<SkillId> = moshi.adapter(SkillId::class.java, emptySet(), "skill_id")

    private val options: JsonReader.Options = JsonReader.Options.of("skill_id", "version", "type")

    @Volatile
    private var defaultConstructor: Constructor<Skill>? = null

    override fun toJson(writer: JsonWriter, value: Skill?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("skill_id")
        skill_idAdapter.toJson(writer, value.skill_id)
        writer.name("version")
        writer.value(value.version)
        writer.name("type")
        writer.value(value.type)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Skill? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Skill>()
        }

        var skill_id: SkillId? = null
        var version: String? = null
        var type: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No mask bit is cleared here; the null test after the loop checks whether
                // skill_id is present.
                0 -> skill_id = skill_idAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        // An explicit null still clears bit 1, so version stays null rather than
                        // taking its default.
                        version = null
                    } else {
                        version = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null type is skipped without clearing bit 2, so it is treated like an
                    // absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {null?.let { type = it
                        mask0 = mask0 and 0xfffffffb.toInt()
                    } ?: run {
                        reader.skipValue()
                        }
                    } else {type = reader.nextString()
                        mask0 = mask0 and 0xfffffffb.toInt()}
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The builder stays null unless a required value is missing, so no message string is built
        // on the normal path.
        var errorBuilder: StringBuilder? = null
        if (skill_id == null) {
            errorBuilder = errorBuilder.appendNullableError("skill_id")
        }
        if (errorBuilder != null) {
            // The reader path is appended so the exception shows where in the document the Skill
            // object was read.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Bit 0 is never cleared, so 0xfffffff9 means version and type were both read. skill_id is
        // non-null here because of the check above, and type!! runs only after bit 2 was cleared
        // by reading a string.
        if (mask0 == 0xfffffff9.toInt()) {
            return Skill(skill_id = skill_id!!, version = version, type = type!!)
        }

        val localConstructor: Constructor<Skill> = this.defaultConstructor ?:
            Skill::class.java.getDeclaredConstructor(SkillId::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            skill_id,
            version,
            type,
            mask0,
            null
        )
    }
}
