/*
 * Converts TraceHttp to and from a JSON object with five keys. Writing emits every key in a fixed
 * order. Reading fills locals and a bit mask of the keys it saw, then builds the object with the
 * primary constructor. When keys were missing, it instead uses Kotlin's synthetic default-argument
 * constructor, found by reflection and cached in a field shared across calls.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.io.IOException
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiTraceHttpJsonAdapter : NamedJsonAdapter<TraceHttp>(
    "KotshiJsonAdapter(TraceHttp)"
)  {
    /**
     * Each name's index, as returned by selectName, matches its bit, 1 shl index, in fromJson's
     * mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "HttpURL",
        "HttpStatus",
        "HttpMethod",
        "UserAgent",
        "ClientIp"
    )

    /**
     * Set on the first read that lacks a key; a race between threads only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<TraceHttp>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: TraceHttp?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
            .name("HttpURL").value(value.httpURL)
            .name("HttpStatus").value(value.httpStatus as Number?)
            .name("HttpMethod").value(value.httpMethod)
            .name("UserAgent").value(value.userAgent)
            .name("ClientIp").value(value.clientIp)
            .endObject()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TraceHttp? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // All bits start set. A present key clears its bit even when its value is JSON null, so an
        // explicit null replaces the default while an absent key keeps it.
        var mask0 = -1
        var httpURL: String? = null
        var httpStatus: Int? = null
        var httpMethod: String? = null
        var userAgent: String? = null
        var clientIp: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else httpURL = reader.nextString()
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else httpStatus = reader.nextInt()
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else httpMethod = reader.nextString()
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else userAgent = reader.nextString()
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else clientIp = reader.nextString()
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when bits 0 to 4 are all cleared, meaning all five keys were seen.
        if (mask0 == 0xffffffe0.toInt()) {
            return TraceHttp(httpURL, httpStatus, httpMethod, userAgent, clientIp)
        } else {
            val localConstructor = defaultConstructor
                ?: TraceHttp::class.java.getDeclaredConstructor(
                    String::class.java, java.lang.Integer::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Integer.TYPE, DefaultConstructorMarker::class.java
                ).also { defaultConstructor = it }
            // A set bit tells the constructor to use that parameter's default. JSON with only
            // HttpURL and HttpStatus gives mask0 0xfffffffc, so the other three take their
            // defaults. The trailing null fills the marker parameter.
            return localConstructor.newInstance(httpURL, httpStatus, httpMethod, userAgent, clientIp,
                    mask0, null)
        }
    }
}
