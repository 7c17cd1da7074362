/*
 * Converts NewDeviceMetadata to and from a JSON object holding two string keys, "DeviceGroupKey"
 * and "DeviceKey". fromJson clears a mask bit for each key it sees. It calls the constructor
 * directly when both keys appeared, and otherwise calls the synthetic default-argument
 * constructor, looked up by reflection on first need and cached in a volatile field.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * Both properties are read and written as strings, so no delegate adapters or Moshi instance are
 * needed.
 */
@InternalKotshiApi
class KotshiNewDeviceMetadataJsonAdapter() : NamedJsonAdapter<NewDeviceMetadata>("KotshiJsonAdapter(NewDeviceMetadata)") {
    private val options: JsonReader.Options = JsonReader.Options.of("DeviceGroupKey", "DeviceKey")

    @Volatile
    private var defaultConstructor: Constructor<NewDeviceMetadata>? = null

    override fun toJson(writer: JsonWriter, value: NewDeviceMetadata?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("DeviceGroupKey")
        writer.value(value.deviceGroupKey)
        writer.name("DeviceKey")
        writer.value(value.deviceKey)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): NewDeviceMetadata? {
        if (reader.peek() == NULL) return reader.nextNull<NewDeviceMetadata>()
        var deviceGroupKey: String? = null
        var deviceKey: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null is skipped but still clears bit 0, so the key counts as present
                    // and deviceGroupKey stays null.
                    if (reader.peek() == NULL) reader.skipValue() else deviceGroupKey = reader.nextString()
                    mask = mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == NULL) reader.skipValue() else deviceKey = reader.nextString()
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask is -4 only when both keys appeared. An empty object {} leaves mask at -1, and both
        // parameters then take their defaults.
        val localResult = if (mask == 3.inv()) NewDeviceMetadata(deviceGroupKey = deviceGroupKey, deviceKey = deviceKey)
        else {
            // The parameter types must follow the class's declared order, followed by Kotlin's Int
            // mask and DefaultConstructorMarker. Concurrent first lookups may each store a
            // reference, and either works.
            val localConstructor: Constructor<NewDeviceMetadata> = this.defaultConstructor ?: NewDeviceMetadata::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(deviceGroupKey, deviceKey, mask, null)
        }
        return localResult
    }
}
