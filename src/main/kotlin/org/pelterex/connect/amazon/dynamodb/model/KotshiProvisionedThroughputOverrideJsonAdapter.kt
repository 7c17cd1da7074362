/*
 * Reads and writes ProvisionedThroughputOverride, an object with one optional ReadCapacityUnits
 * Long. fromJson records whether the field was present in a bit mask. It then calls the plain
 * constructor if the field appeared, or else a constructor found by reflection that takes the
 * mask, so the class's own default fills the absent field. That reflected constructor is cached in
 * defaultConstructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiProvisionedThroughputOverrideJsonAdapter() :
        NamedJsonAdapter<ProvisionedThroughputOverride>("KotshiJsonAdapter(ProvisionedThroughputOverride)") {

    private val options: JsonReader.Options = JsonReader.Options.of("ReadCapacityUnits")

    @Volatile
    private var defaultConstructor: Constructor<ProvisionedThroughputOverride>? = null

    override fun toJson(writer: JsonWriter, value: ProvisionedThroughputOverride?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
                .name("ReadCapacityUnits").value(value.readCapacityUnits)
                .endObject()
    }

    override fun fromJson(reader: JsonReader): ProvisionedThroughputOverride? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Each bit still set marks a property absent from the JSON
        var mask0 = -1
        var readCapacityUnits: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit below, so null is passed to the
                    // constructor instead of letting the default apply.
                    readCapacityUnits = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextLong()
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -0x0002 is -1 with bit 0 cleared, meaning ReadCapacityUnits was present; for example, {}
        // leaves mask0 at -1 and takes the else branch.
        val result = if (mask0 == -0x0002) {
            ProvisionedThroughputOverride(
                    readCapacityUnits = readCapacityUnits)
        } else {
            // Kotlin's defaults constructor takes the values, then an Int whose set bits select
            // the parameters that use their defaults, then a marker passed as null.
            @Suppress("DEPRECATION")
            (this.defaultConstructor ?: ProvisionedThroughputOverride::class.java.getDeclaredConstructor(java.lang.Long::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.defaultConstructor = it })
                    .newInstance(
                            readCapacityUnits,
                            mask0,
                            null)
        }
        return result
    }
}
