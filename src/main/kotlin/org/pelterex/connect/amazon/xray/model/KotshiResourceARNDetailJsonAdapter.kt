/*
 * Converts ResourceARNDetail to and from a JSON object with a single ARN property, handing the
 * value itself to the Moshi adapter registered for ARN. fromJson clears mask bit 0 when the ARN
 * key appears. If the key never appears, it builds the object through the defaults constructor so
 * the declared default applies.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiResourceARNDetailJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ResourceARNDetail>("KotshiJsonAdapter(ResourceARNDetail)") {
    /**
     * Looked up once per adapter instance with no qualifier annotations. Reading and writing of
     * the ARN value, including a null one, both go through it.
     */
    private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "ARN")
    private val options: JsonReader.Options = JsonReader.Options.of("ARN")

    @Volatile
    private var defaultConstructor: Constructor<ResourceARNDetail>? = null

    override fun toJson(writer: JsonWriter, value: ResourceARNDetail?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
          .beginObject()
          .name("ARN")
          .apply { aRNAdapter.toJson(this, value.ARN) }
          .endObject()
    }

    override fun fromJson(reader: JsonReader): ResourceARNDetail? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ResourceARNDetail>()
        var mask: Int = -1
        var arn: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    arn = aRNAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // Bit 0 cleared means the ARN key was present, even with a null value, so the plain
        // constructor takes arn as read. An empty object leaves the mask at -1.
        return if (mask == 0xfffffffe.toInt()) {
            ResourceARNDetail(arn)
        } else {
            val localConstructor = this.defaultConstructor
                ?: ResourceARNDetail::class.java.getDeclaredConstructor(ARN::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(arn, mask, null)
        }
    }
}
