/*
 * Converts AnalyticsConfiguration to and from a JSON object with five keys. The ARN properties go
 * through adapters taken from the Moshi instance, and the strings and boolean are read directly.
 * fromJson tracks which keys appeared in a bit mask and builds the object either with the primary
 * constructor or with the reflected default-arguments constructor, which is cached in a shared
 * field.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiAnalyticsConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AnalyticsConfiguration>("KotshiJsonAdapter(AnalyticsConfiguration)") {
    /**
     * Each ARN property gets its own adapter lookup, even though both use the same type.
     */
    private val applicationArnAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, emptySet(), "ApplicationArn")
    private val roleArnAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, emptySet(), "RoleArn")
    /**
     * The indexes 0 to 4 that selectName returns map to mask bits 1, 2, 4, 8 and 0x10; reordering
     * these names requires renumbering both the branches and the bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ApplicationArn", "ApplicationId", "ExternalId", "RoleArn", "UserDataShared")

    @Volatile
    private var defaultConstructor: Constructor<AnalyticsConfiguration>? = null

    override fun toJson(writer: JsonWriter, value: AnalyticsConfiguration?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("ApplicationArn")
        applicationArnAdapter.toJson(writer, value.applicationArn)
        writer.name("ApplicationId")
        writer.value(value.applicationId)
        writer.name("ExternalId")
        writer.value(value.externalId)
        writer.name("RoleArn")
        roleArnAdapter.toJson(writer, value.roleArn)
        writer.name("UserDataShared")
        writer.value(value.userDataShared)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AnalyticsConfiguration? {
        // A top-level JSON null is consumed and produces null instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var mask: Int = -1
        var applicationArn: ARN? = null
        var applicationId: String? = null
        var externalId: String? = null
        var roleArn: ARN? = null
        var userDataShared: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    // The value of an unrecognised key is consumed too, so the loop resumes at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    applicationArn = applicationArnAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // An explicit null is consumed with skipValue but still clears the bit, so
                    // null replaces any default.
                    applicationId = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                    mask = mask and 2.inv()
                }
                2 -> {
                    externalId = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                    mask = mask and 4.inv()
                }
                3 -> {
                    roleArn = roleArnAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    userDataShared = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                    mask = mask and 0x10.inv()
                }
                else -> {

                }
            }
        }
        reader.endObject()
        // This requires the low five bits to be cleared; for example, if only ApplicationId and
        // RoleArn are read, the mask is 0xfffffff5, and bits 0, 2 and 4 stay set so
        // ApplicationArn, ExternalId and UserDataShared take their defaults.
        if (mask == 0xffffffe0.toInt()) {
            return AnalyticsConfiguration(
                applicationArn = applicationArn,
                applicationId = applicationId,
                externalId = externalId,
                roleArn = roleArn,
                userDataShared = userDataShared
            )
        } else {
            val localConstructor = this.defaultConstructor
            ?: AnalyticsConfiguration::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, String::class.java, ARN::class.java, Boolean::class.javaObjectType, Integer.TYPE, DefaultConstructorMarker::class.java)
            .also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot; the bits still set in the
            // mask tell the constructor which arguments to replace with their defaults.
            return localConstructor.newInstance(applicationArn, applicationId, externalId, roleArn, userDataShared, mask, null)
        }
    }
}
