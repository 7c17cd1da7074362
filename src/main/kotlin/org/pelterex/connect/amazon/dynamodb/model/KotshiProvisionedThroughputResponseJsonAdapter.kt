/*
 * Reads and writes ProvisionedThroughputResponse, an object of two Timestamp fields and three Long
 * fields, all optional. Timestamp values go through adapters obtained from the Moshi instance,
 * while the Longs are read inline. fromJson clears one mask bit for each field it sees, in the
 * order of options. It then calls the plain constructor when all five appeared, or else passes the
 * mask to Kotlin's defaults constructor, found by reflection once and cached, so absent fields
 * take the class's defaults. toJson writes all five names every time.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiProvisionedThroughputResponseJsonAdapter(moshi: Moshi) :
        NamedJsonAdapter<ProvisionedThroughputResponse>("KotshiJsonAdapter(ProvisionedThroughputResponse)") {

    /**
     * No qualifier annotations are requested; the last argument is the JSON name that Moshi uses
     * in its error messages for this field.
     */
    private val lastDecreaseDateTimeAdapter: JsonAdapter<Timestamp?> = moshi.adapter(
            Timestamp::class.java, emptySet(),
            "LastDecreaseDateTime")
    private val lastIncreaseDateTimeAdapter: JsonAdapter<Timestamp?> = moshi.adapter(
            Timestamp::class.java, emptySet(),
            "LastIncreaseDateTime")

    /**
     * Index i here corresponds to mask bit 1 shl i, from LastDecreaseDateTime at 0x1 through
     * WriteCapacityUnits at 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LastDecreaseDateTime", "LastIncreaseDateTime", "NumberOfDecreasesToday", "ReadCapacityUnits", "WriteCapacityUnits")

    @Volatile
    private var defaultConstructor: Constructor<ProvisionedThroughputResponse>? = null

    override fun toJson(writer: JsonWriter, value: ProvisionedThroughputResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Null Timestamps are passed to their adapters unchanged and null Longs are written as
        // JSON null, so a null property still emits its name rather than being omitted.
        writer.beginObject()
                .name("LastDecreaseDateTime").apply { lastDecreaseDateTimeAdapter.toJson(this, value.lastDecreaseDateTime) }
                .name("LastIncreaseDateTime").apply { lastIncreaseDateTimeAdapter.toJson(this, value.lastIncreaseDateTime) }
                .name("NumberOfDecreasesToday").value(value.numberOfDecreasesToday)
                .name("ReadCapacityUnits").value(value.readCapacityUnits)
                .name("WriteCapacityUnits").value(value.writeCapacityUnits)
                .endObject()
    }

    override fun fromJson(reader: JsonReader): ProvisionedThroughputResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Each bit still set marks a property absent from the JSON
        var mask0 = -1
        var lastDecreaseDateTime: Timestamp? = null
        var lastIncreaseDateTime: Timestamp? = null
        var numberOfDecreasesToday: Long? = null
        var readCapacityUnits: Long? = null
        var writeCapacityUnits: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The Timestamp adapter reads the value, including any null, and the bit is
                    // cleared either way, so an explicit null replaces the default.
                    lastDecreaseDateTime = lastDecreaseDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    lastIncreaseDateTime = lastIncreaseDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // Unlike in the ProvisionedThroughput adapter, a JSON null here yields null
                    // and still counts as present.
                    numberOfDecreasesToday = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextLong()
                    }
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    readCapacityUnits = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextLong()
                    }
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    writeCapacityUnits = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextLong()
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown names and their values are skipped, leaving the mask untouched.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -0x0020 is -1 with the five low bits cleared, meaning every field was present. If only
        // ReadCapacityUnits came in, mask0 is -1 and 0x8.inv(), which is -9, so the else branch
        // runs and the other four parameters take their defaults.
        val result = if (mask0 == -0x0020) {
            ProvisionedThroughputResponse(
                    lastDecreaseDateTime = lastDecreaseDateTime,
                    lastIncreaseDateTime = lastIncreaseDateTime,
                    numberOfDecreasesToday = numberOfDecreasesToday,
                    readCapacityUnits = readCapacityUnits,
                    writeCapacityUnits = writeCapacityUnits)
        } else {
            // The parameter types must match the defaults constructor exactly: the five property
            // types in declaration order, then the Int mask and DefaultConstructorMarker. The
            // Longs are boxed java.lang.Long because they are nullable, and a mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("DEPRECATION")
            (this.defaultConstructor ?: ProvisionedThroughputResponse::class.java.getDeclaredConstructor(
                    Timestamp::class.java, Timestamp::class.java, java.lang.Long::class.java, java.lang.Long::class.java, java.lang.Long::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.defaultConstructor = it })
                    .newInstance(
                            lastDecreaseDateTime,
                            lastIncreaseDateTime,
                            numberOfDecreasesToday,
                            readCapacityUnits,
                            writeCapacityUnits,
                            mask0,
                            null)
        }
        return result
    }
}
