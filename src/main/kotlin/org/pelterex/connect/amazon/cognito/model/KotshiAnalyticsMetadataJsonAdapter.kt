/*
 * Converts AnalyticsMetadata to and from a JSON object with the single key AnalyticsEndpointId.
 * fromJson clears one mask bit when the key appears, even with a null value, and falls back to the
 * reflected default-arguments constructor when the key is missing.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiAnalyticsMetadataJsonAdapter() : NamedJsonAdapter<AnalyticsMetadata>("KotshiJsonAdapter(AnalyticsMetadata)") {
    private val options: JsonReader.Options = JsonReader.Options.of("AnalyticsEndpointId")

    @Volatile
    private var defaultConstructor: Constructor<AnalyticsMetadata>? = null

    override fun toJson(writer: JsonWriter, value: AnalyticsMetadata?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("AnalyticsEndpointId")
        writer.value(value.analyticsEndpointId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AnalyticsMetadata? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Bit 0 stays set unless AnalyticsEndpointId is read.
        var mask: Int = -1
        var analyticsEndpointId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    analyticsEndpointId = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                    mask = mask and 1.inv()
                }
                else -> {

                }
            }
        }
        reader.endObject()
        // The key was present, possibly as null; an object without it leaves the mask at -1 and
        // takes the reflective path, so the property gets its default.
        if (mask == 0xfffffffe.toInt()) {
            return AnalyticsMetadata(analyticsEndpointId = analyticsEndpointId)
        } else {
            val localConstructor = this.defaultConstructor
            ?: AnalyticsMetadata::class.java.getDeclaredConstructor(String::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
            .also { this.defaultConstructor = it }
            return localConstructor.newInstance(analyticsEndpointId, mask, null)
        }
    }
}
