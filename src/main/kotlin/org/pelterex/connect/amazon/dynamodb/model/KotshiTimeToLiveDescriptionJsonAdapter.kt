/*
 * Converts TimeToLiveDescription to and from a JSON object with optional TimeToLiveStatus and
 * AttributeName keys. fromJson records in a bit mask which keys appeared, because an absent key
 * must keep the class's default value rather than become null. When both keys appear, the ordinary
 * constructor is used. Otherwise Kotlin's synthetic defaults constructor is looked up by
 * reflection, cached and passed the mask.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTimeToLiveDescriptionJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<TimeToLiveDescription>("KotshiJsonAdapter(TimeToLiveDescription)") {
    private val nullableTimeToLiveStatusAdapter: JsonAdapter<TimeToLiveStatus?> =
            moshi.adapter(TimeToLiveStatus::class.java, emptySet(), "TimeToLiveStatus")

    private val nullableAttributeNameAdapter: JsonAdapter<AttributeName?> =
            moshi.adapter(AttributeName::class.java, emptySet(), "AttributeName")

    private val options: JsonReader.Options = JsonReader.Options.of("TimeToLiveStatus", 
            "AttributeName")

    /**
     * Holds the reflectively found constructor once the first partial object has been read.
     * Volatile makes that write visible to other threads, and two first calls that race may each
     * do the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<TimeToLiveDescription>? = null

    override fun toJson(writer: JsonWriter, value: TimeToLiveDescription?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TimeToLiveStatus")
        nullableTimeToLiveStatusAdapter.toJson(writer, value.timeToLiveStatus)
        writer.name("AttributeName")
        nullableAttributeNameAdapter.toJson(writer, value.attributeName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TimeToLiveDescription? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Every bit starts set. Bit 0 is cleared when TimeToLiveStatus is read and bit 1 when
        // AttributeName is read, even when the JSON value itself was null.
        var mask = -1
        var timeToLiveStatus: TimeToLiveStatus? = null
        var attributeName: AttributeName? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    timeToLiveStatus = nullableTimeToLiveStatusAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    attributeName = nullableAttributeNameAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep their constructor defaults via the synthetic default constructor
        return if (mask == -4) {
            TimeToLiveDescription(timeToLiveStatus = timeToLiveStatus, attributeName = attributeName)
        } else {
            val localConstructor = defaultConstructor ?: TimeToLiveDescription::class.java.getDeclaredConstructor(
                    TimeToLiveStatus::class.java,
                    AttributeName::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            localConstructor.newInstance(timeToLiveStatus, attributeName, mask, null)
        }
    }
}
