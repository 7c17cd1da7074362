/*
 * Converts MessageContent to and from a JSON object with the keys "type", "text" and "image_url".
 * toJson always writes all three names, passing "type" and "image_url" to Moshi adapters and
 * "text" straight to the writer. fromJson reads the keys in any order into locals and fails if
 * "type" ends up null. It builds the result through the primary constructor when both optional
 * keys were seen. Otherwise it uses a reflected defaults constructor, cached in defaultConstructor
 * and driven by the bitmask mask0.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMessageContentJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageContent>("KotshiJsonAdapter(MessageContent)") {
    /**
     * The name passed to moshi.adapter is the property name Moshi attaches to the adapter, so JSON
     * errors can refer to the property.
     */
    private val typeAdapter: JsonAdapter<ContentType> = moshi.adapter(`ContentType`::class.java, emptySet(), "type")
    private val image_urlAdapter: JsonAdapter<ImageUrl> = moshi.adapter(`ImageUrl`::class.java, emptySet(), "image_url")
    
    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so the
     * order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "image_url")
    
    @Volatile
    private var defaultConstructor: Constructor<MessageContent>? = null

    override fun toJson(writer: JsonWriter, value: MessageContent?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.`type`)
        writer.name("text")
        writer.value(value.`text`)
        writer.name("image_url")
        image_urlAdapter.toJson(writer, value.`image_url`)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageContent? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageContent>()
        }
        // A cleared bit marks an optional property that was present, for the synthetic defaults constructor
        var mask0 = -1
        var `type`: ContentType? = null
        var `text`: String? = null
        var image_url: ImageUrl? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> `type` = typeAdapter.fromJson(reader)
                1 -> {
                    // An explicit JSON null is skipped but still clears the bit, so the property
                    // is passed as null instead of getting its default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        `text` = reader.nextString()
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    image_url = image_urlAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown keys are consumed along with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var missingProperty: StringBuilder? = null
        // A missing "type" and an explicit null for it are both reported as a missing property.
        if (`type` == null) {
            missingProperty = missingProperty.appendNullableError("type")
        }
        if (missingProperty != null) {
            // The message gets the reader's current path, which points at the object that was just
            // read.
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }

        // -7 is -1 with bits 2 and 4 cleared, so both optional keys were present. If only "type"
        // and "text" arrived, mask0 is -3, and bit 4 stays set so image_url takes its default.
        return if (mask0 == -7) {
            MessageContent(
                `type` = `type`!!,
                `text` = `text`,
                image_url = image_url
            )
        } else {
            var localConstructor = defaultConstructor
            if (localConstructor == null) {
                // The defaults constructor takes the three properties, then the int mask, then a
                // DefaultConstructorMarker.
                localConstructor = MessageContent::class.java.getDeclaredConstructor(
                    `ContentType`::class.java, 
                    String::class.java, 
                    `ImageUrl`::class.java, 
                    java.lang.Integer.TYPE,
                    DefaultConstructorMarker::class.java
                )
                defaultConstructor = localConstructor
            }
            // Set mask bits tell the constructor which parameters to replace with defaults; the
            // marker argument is always null.
            localConstructor!!.newInstance(
                `type`,
                `text`,
                image_url,
                mask0,
                null
            )
        }
    }
}
