/*
 * Converts CustomSender to and from a JSON object with keys "LambdaArn" and "LambdaVersion",
 * writing both keys on every write and handing the ARN to an adapter taken from the Moshi
 * instance. Reading records which keys appeared in a bit mask, so properties whose key is missing
 * take the class's constructor defaults, while a key present with an explicit null still yields
 * null.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCustomSenderJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CustomSender>("KotshiJsonAdapter(CustomSender)") {
    private val lambdaArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "LambdaArn")

    /**
     * selectName returns 0 for "LambdaArn", 1 for "LambdaVersion" and -1 for any other name,
     * following the order listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LambdaArn", "LambdaVersion")

    override fun toJson(writer: JsonWriter, value: CustomSender?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("LambdaArn")
                lambdaArnAdapter.toJson(this, value.lambdaArn)
                name("LambdaVersion")
                value(value.lambdaVersion)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): CustomSender? {
        if (reader.peek() == NULL) return reader.nextNull()
        // Every bit starts set, and a recognised key clears its own bit (bit 0 for LambdaArn, bit
        // 1 for LambdaVersion) even when its value is null.
        var _mask: Int = -1
        var lambdaArn: ARN? = null
        var lambdaVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lambdaArn = lambdaArnAdapter.fromJson(reader)
                    _mask = _mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        lambdaVersion = reader.nextString()
                    }
                    _mask = _mask and 2.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values instead of failing the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are clear, so both keys were seen; with only "LambdaArn"
        // present the mask ends as 0xFFFFFFFE and lambdaVersion comes from its default.
        return if (_mask == 0xFFFFFFFC.toInt()) {
            CustomSender(lambdaArn = lambdaArn, lambdaVersion = lambdaVersion)
        } else {
            // The synthetic defaults constructor fills in every property whose bit is still set in the mask
            @Suppress("UNCHECKED_CAST")
            val _result = (localConstructor ?: CustomSender::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { localConstructor = it }).newInstance(lambdaArn, lambdaVersion, _mask, null) as CustomSender
            _result
        }
    }

    @Volatile
    private var localConstructor: Constructor<CustomSender>? = null
}
