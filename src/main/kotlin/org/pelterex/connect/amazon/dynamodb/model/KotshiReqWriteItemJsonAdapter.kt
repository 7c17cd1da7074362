/*
 * Converts ReqWriteItem values to and from JSON objects with the optional names DeleteRequest and
 * PutRequest, using Moshi. Both values share the same nested map type and get separate adapters
 * from the Moshi instance. Neither field is required, so fromJson accepts any combination,
 * including an empty object. It tracks which fields appeared in a bit mask and chooses between the
 * primary constructor and the defaults constructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiReqWriteItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqWriteItem>("KotshiJsonAdapter(ReqWriteItem)") {

    private val deleteRequestAdapter: JsonAdapter<Map<String, Map<AttributeName, AttributeValue>>?> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java)),
            emptySet(),
            "DeleteRequest")

    private val putRequestAdapter: JsonAdapter<Map<String, Map<AttributeName, AttributeValue>>?> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java)),
            emptySet(),
            "PutRequest")

    /**
     * Index 0 is DeleteRequest and 1 is PutRequest, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DeleteRequest", "PutRequest")

    /**
     * A null request map is written as null or dropped with its name, depending on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ReqWriteItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("DeleteRequest")
        deleteRequestAdapter.toJson(writer, value.deleteRequest)
        writer.name("PutRequest")
        putRequestAdapter.toJson(writer, value.putRequest)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReqWriteItem? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReqWriteItem>()
        }

        // Bit 1 tracks DeleteRequest and bit 2 tracks PutRequest; any present field clears its
        // bit, even when its value is JSON null.
        var mask0 = -1
        var deleteRequest: Map<String, Map<AttributeName, AttributeValue>>? = null
        var putRequest: Map<String, Map<AttributeName, AttributeValue>>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deleteRequest = deleteRequestAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    putRequest = putRequestAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bits 1 and 2 cleared is -4, meaning both fields were present.
        val result: ReqWriteItem =
            if (mask0 == -4) {
                ReqWriteItem(
                    deleteRequest = deleteRequest as Map<String, Map<AttributeName, AttributeValue>>?,
                    putRequest = putRequest as Map<String, Map<AttributeName, AttributeValue>>?
                )
            } else {
                // For example, JSON holding only PutRequest leaves the mask at -2, so
                // deleteRequest takes its default through this constructor, which is cached after
                // the first lookup.
                val localConstructor = this.defaultConstructor ?:
                        ReqWriteItem::class.java.getDeclaredConstructor(
                            Map::class.java,
                            Map::class.java,
                            Int::class.javaPrimitiveType,
                            DefaultConstructorMarker::class.java
                        ).also { this.defaultConstructor = it }
                localConstructor.newInstance(
                    deleteRequest,
                    putRequest,
                    mask0,
                    null
                )
            }
        return result
    }

    /**
     * Volatile so other threads see the cached constructor once it has been set.
     */
    @Volatile
    private var defaultConstructor: Constructor<ReqWriteItem>? = null
}
