/*
 * Converts ServerToolUsage to and from a JSON object with two optional integer keys,
 * web_search_requests and web_fetch_requests. Reading clears one mask bit for each key seen and
 * keeps an explicit null as null. It calls the constructor directly only when both keys appeared;
 * otherwise a cached reflective constructor applies defaults for the absent keys.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiServerToolUsageJsonAdapter : NamedJsonAdapter<ServerToolUsage>("KotshiJsonAdapter(ServerToolUsage)") {
    private val options: JsonReader.Options = JsonReader.Options.of("web_search_requests", "web_fetch_requests")

    @Volatile
    private var defaultConstructor: Constructor<ServerToolUsage>? = null

    override fun toJson(writer: JsonWriter, value: ServerToolUsage?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("web_search_requests")
        // Both properties are nullable Ints, so the Number overload writes JSON null for a null
        // value.
        writer.value(value.web_search_requests)
        writer.name("web_fetch_requests")
        writer.value(value.web_fetch_requests)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ServerToolUsage? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ServerToolUsage>()
        }

        var web_search_requests: Int? = null
        var web_fetch_requests: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike a missing key, a JSON null still clears the bit below, so the
                    // property is set to null rather than to its default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        web_search_requests = reader.nextInt()
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        web_fetch_requests = reader.nextInt()
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: both keys present, even as null, leaves 0xfffffffc. Only web_search_requests
        // present leaves 0xfffffffd, which takes the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            return ServerToolUsage(web_search_requests = web_search_requests,
                web_fetch_requests = web_fetch_requests)
        }

        // The nullable parameters are looked up as boxed Integer, followed by the int mask and the
        // marker type.
        val localConstructor: Constructor<ServerToolUsage> = this.defaultConstructor ?:
            ServerToolUsage::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
                java.lang.Integer::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
                ).also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            web_search_requests,
            web_fetch_requests,
            mask0,
            null
        )
    }
}
