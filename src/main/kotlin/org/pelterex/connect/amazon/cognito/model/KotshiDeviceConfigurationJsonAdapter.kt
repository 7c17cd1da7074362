/*
 * Converts DeviceConfiguration to and from a JSON object with two nullable boolean keys, reading
 * and writing them directly through the reader and writer with no nested adapter. Writing calls
 * name and value for both keys on every object. Reading clears one bit of a mask for each key it
 * meets, and that mask then picks either the plain constructor or the defaults constructor.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeviceConfigurationJsonAdapter : NamedJsonAdapter<DeviceConfiguration>("KotshiJsonAdapter(DeviceConfiguration)") {
    private val options: JsonReader.Options = JsonReader.Options.of("ChallengeRequiredOnNewDevice", "DeviceOnlyRememberedOnUserPrompt")

    override fun toJson(writer: JsonWriter, value: DeviceConfiguration?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("ChallengeRequiredOnNewDevice")
                value(value.challengeRequiredOnNewDevice)
                name("DeviceOnlyRememberedOnUserPrompt")
                value(value.deviceOnlyRememberedOnUserPrompt)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): DeviceConfiguration? {
        if (reader.peek() == NULL) return reader.nextNull()
        // Bit 0 tracks ChallengeRequiredOnNewDevice and bit 1 tracks
        // DeviceOnlyRememberedOnUserPrompt, and a bit is cleared once its key has been read.
        var _mask: Int = -1
        var challengeRequiredOnNewDevice: Boolean? = null
        var deviceOnlyRememberedOnUserPrompt: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value is consumed with skipValue and leaves the property null, yet
                    // the bit is still cleared below, so the default is not applied for that key.
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        challengeRequiredOnNewDevice = reader.nextBoolean()
                    }
                    _mask = _mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        deviceOnlyRememberedOnUserPrompt = reader.nextBoolean()
                    }
                    _mask = _mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"ChallengeRequiredOnNewDevice": true} the mask ends as -1 and ~1 = 0xFFFFFFFE,
        // which is not 0xFFFFFFFC, so the defaults constructor supplies the second property.
        return if (_mask == 0xFFFFFFFC.toInt()) {
            DeviceConfiguration(challengeRequiredOnNewDevice = challengeRequiredOnNewDevice, deviceOnlyRememberedOnUserPrompt = deviceOnlyRememberedOnUserPrompt)
        } else {
            // The synthetic defaults constructor fills in every property whose bit is still set in the mask
            @Suppress("UNCHECKED_CAST")
            val _result = (localConstructor ?: DeviceConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { localConstructor = it }).newInstance(challengeRequiredOnNewDevice, deviceOnlyRememberedOnUserPrompt, _mask, null) as DeviceConfiguration
            _result
        }
    }

    @Volatile
    private var localConstructor: Constructor<DeviceConfiguration>? = null
}
