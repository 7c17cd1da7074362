/*
 * Converts MFAOptions to and from a JSON object with the keys "AttributeName" and
 * "DeliveryMedium". The first is handled as a plain string, and the second is handed to a
 * DeliveryMedium adapter taken from Moshi. fromJson clears one mask bit per key seen. It builds
 * directly when both keys are present, and otherwise uses the cached synthetic default-argument
 * constructor.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMFAOptionsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MFAOptions>("KotshiJsonAdapter(MFAOptions)") {
    /**
     * Obtained once at construction, so the Moshi instance must be able to supply a DeliveryMedium
     * adapter by then.
     */
    private val deliveryMediumAdapter: JsonAdapter<DeliveryMedium?> = moshi.adapter<DeliveryMedium?>(DeliveryMedium::class.java, emptySet(), "DeliveryMedium")

    private val options: JsonReader.Options = JsonReader.Options.of("AttributeName", "DeliveryMedium")

    @Volatile
    private var defaultConstructor: Constructor<MFAOptions>? = null

    override fun toJson(writer: JsonWriter, value: MFAOptions?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("AttributeName")
        writer.value(value.attributeName)
        writer.name("DeliveryMedium")
        this.deliveryMediumAdapter.toJson(writer, value.deliveryMedium)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MFAOptions? {
        if (reader.peek() == NULL) return reader.nextNull<MFAOptions>()
        var attributeName: String? = null
        var deliveryMedium: DeliveryMedium? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // JSON null still counts as present, so attributeName stays null rather than
                    // taking its default.
                    if (reader.peek() == NULL) reader.skipValue() else attributeName = reader.nextString()
                    mask = mask and 1.inv()
                }
                1 -> {
                    // The delegate reads the whole value, JSON null included, and its result is
                    // stored as is.
                    deliveryMedium = this.deliveryMediumAdapter.fromJson(reader)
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
        // 3.inv() is -4, meaning bits 0 and 1 are both cleared because both keys appeared.
        val localResult = if (mask == 3.inv()) MFAOptions(attributeName = attributeName, deliveryMedium = deliveryMedium)
        else {
            val localConstructor: Constructor<MFAOptions> = this.defaultConstructor ?: MFAOptions::class.java.getDeclaredConstructor(String::class.java, DeliveryMedium::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            // For {"AttributeName":"x"} mask is -3 (bit 1 still set), so deliveryMedium takes its
            // declared default and the read null is ignored.
            localConstructor.newInstance(attributeName, deliveryMedium, mask, null)
        }
        return localResult
    }
}
