/*
 * Converts HttpHeader to and from a JSON object with lowercase keys "headerName" and
 * "headerValue", passing each value to its own adapter obtained from Moshi for the HeaderName and
 * HeaderValue types. Reading marks the keys it sees in a mask. Only when both keys were seen is
 * the plain constructor called; otherwise a reflected defaults constructor fills in the rest.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiHttpHeaderJsonAdapter(moshi: Moshi) : NamedJsonAdapter<HttpHeader>("KotshiJsonAdapter(HttpHeader)") {
    private val headerNameAdapter: JsonAdapter<HeaderName> = moshi.adapter(HeaderName::class.java, emptySet(), "headerName")

    private val headerValueAdapter: JsonAdapter<HeaderValue> = moshi.adapter(HeaderValue::class.java, emptySet(), "headerValue")

    /**
     * Keys are matched exactly as listed, so "HeaderName" with a capital H falls into the -1
     * branch and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headerName", "headerValue")

    override fun toJson(writer: JsonWriter, value: HttpHeader?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("headerName")
                headerNameAdapter.toJson(this, value.headerName)
                name("headerValue")
                headerValueAdapter.toJson(this, value.headerValue)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): HttpHeader? {
        if (reader.peek() == NULL) return reader.nextNull()
        var _mask: Int = -1
        var headerName: HeaderName? = null
        var headerValue: HeaderValue? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The value token, null included, is passed straight to the nested adapter,
                    // and the bit is cleared whatever that adapter returns.
                    headerName = headerNameAdapter.fromJson(reader)
                    _mask = _mask and 1.inv()
                }
                1 -> {
                    headerValue = headerValueAdapter.fromJson(reader)
                    _mask = _mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With only "headerValue" present, the mask ends as -1 and ~2 = 0xFFFFFFFD; bit 0 stays
        // set, so headerName comes from the constructor default.
        return if (_mask == 0xFFFFFFFC.toInt()) {
            HttpHeader(headerName = headerName, headerValue = headerValue)
        } else {
            // The synthetic defaults constructor fills in every property whose bit is still set in the mask
            @Suppress("UNCHECKED_CAST")
            val _result = (localConstructor ?: HttpHeader::class.java.getDeclaredConstructor(HeaderName::class.java, HeaderValue::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { localConstructor = it }).newInstance(headerName, headerValue, _mask, null) as HttpHeader
            _result
        }
    }

    /**
     * Filled on the first read that needs defaults and reused afterwards.
     */
    @Volatile
    private var localConstructor: Constructor<HttpHeader>? = null
}
