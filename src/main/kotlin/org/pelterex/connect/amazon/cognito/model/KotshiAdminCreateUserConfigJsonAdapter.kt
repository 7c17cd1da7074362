/*
 * Converts AdminCreateUserConfig to and from a JSON object with three keys. fromJson reads the
 * keys in any order and records which ones appeared in a bit mask. When all three are present it
 * calls the primary constructor. Otherwise it calls Kotlin's synthetic default-arguments
 * constructor through reflection, so absent properties keep their declared defaults.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiAdminCreateUserConfigJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminCreateUserConfig>("KotshiJsonAdapter(AdminCreateUserConfig)") {
    private val inviteMessageTemplateAdapter: JsonAdapter<InviteMessageTemplate?> = moshi.adapter(InviteMessageTemplate::class.java, emptySet(), "InviteMessageTemplate")
    /**
     * The order of these names fixes the index that selectName returns, and the when branches and
     * mask bits depend on it (index 0 is bit 1, index 1 is bit 2, index 2 is bit 4), so all three
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AllowAdminCreateUserOnly", "InviteMessageTemplate", "UnusedAccountValidityDays")

    /**
     * fromJson fills this lazily; concurrent first calls may each look the constructor up and
     * store it, which only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<AdminCreateUserConfig>? = null

    override fun toJson(writer: JsonWriter, value: AdminCreateUserConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("AllowAdminCreateUserOnly")
        writer.value(value.allowAdminCreateUserOnly)
        writer.name("InviteMessageTemplate")
        inviteMessageTemplateAdapter.toJson(writer, value.inviteMessageTemplate)
        writer.name("UnusedAccountValidityDays")
        writer.value(value.unusedAccountValidityDays)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminCreateUserConfig? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // All bits set means every property still takes its default; each key read clears its own
        // bit.
        var mask: Int = -1
        var allowAdminCreateUserOnly: Boolean? = null
        var inviteMessageTemplate: InviteMessageTemplate? = null
        var unusedAccountValidityDays: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // instead of its default.
                    allowAdminCreateUserOnly = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                    mask = mask and 1.inv()
                }
                1 -> {
                    inviteMessageTemplate = inviteMessageTemplateAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    unusedAccountValidityDays = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextInt()
                    mask = mask and 4.inv()
                }
                else -> {

                }
            }
        }
        reader.endObject()
        // This is equal only when the low three bits are cleared, meaning all three keys were
        // read; for example, with only AllowAdminCreateUserOnly present the mask is 0xfffffffe, so
        // the reflective path gives the other two properties their defaults.
        if (mask == 0xfffffff8.toInt()) {
            return AdminCreateUserConfig(
                allowAdminCreateUserOnly = allowAdminCreateUserOnly,
                inviteMessageTemplate = inviteMessageTemplate,
                unusedAccountValidityDays = unusedAccountValidityDays
            )
        } else {
            val localConstructor = this.defaultConstructor
            ?: AdminCreateUserConfig::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, InviteMessageTemplate::class.java, Integer::class.javaObjectType, Integer.TYPE, DefaultConstructorMarker::class.java)
            .also { this.defaultConstructor = it }
            return localConstructor.newInstance(allowAdminCreateUserOnly, inviteMessageTemplate, unusedAccountValidityDays, mask, null)
        }
    }
}
