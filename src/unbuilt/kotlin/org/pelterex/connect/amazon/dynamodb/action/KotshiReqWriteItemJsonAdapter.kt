/*
 * Converts ReqWriteItem to and from a JSON object with the members "DeleteRequest" and
 * "PutRequest". Both members are read and written through one shared Moshi adapter for maps from
 * strings to attribute maps. Writing always emits both names. Reading collects whichever names
 * appear and then overlays them on a default ReqWriteItem(), so absent members keep the
 * constructor's values.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeName
import org.pelterex.connect.amazon.model.AttributeValue
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiReqWriteItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqWriteItem>("KotshiJsonAdapter(ReqWriteItem)") {
    /**
     * The nested parameterized type spells out Map<String, Map<AttributeName, AttributeValue>>, so
     * Moshi resolves the inner AttributeName and AttributeValue adapters from this same Moshi
     * instance.
     */
    private val mapAdapter: JsonAdapter<Map<String, Map<AttributeName, AttributeValue>>> = moshi.adapter<Map<String, Map<AttributeName, AttributeValue>>>(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java)))
    /**
     * Index order here is what the when branches in fromJson test: 0 is DeleteRequest and 1 is
     * PutRequest.
     */
    private val options: Options = Options.of("DeleteRequest", "PutRequest")

    public override fun toJson(writer: JsonWriter, value: ReqWriteItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Both names are written even when a map is null; whether a null member appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("DeleteRequest")
        mapAdapter.toJson(writer, value.deleteRequest)
        writer.name("PutRequest")
        mapAdapter.toJson(writer, value.putRequest)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ReqWriteItem? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<ReqWriteItem>()
        }

        var _deleteRequest: Map<String, Map<AttributeName, AttributeValue>>? = null
        // The isSet flags tell "absent" apart from "present": a member that appears sets its flag,
        // so the result takes whatever the map adapter returned for it, even null, rather than the
        // default.
        var `_deleteRequest$isSet` = false
        var _putRequest: Map<String, Map<AttributeName, AttributeValue>>? = null
        var `_putRequest$isSet` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _deleteRequest = mapAdapter.fromJson(reader)
                    `_deleteRequest$isSet` = true
                }

                1 -> {
                    _putRequest = mapAdapter.fromJson(reader)
                    `_putRequest$isSet` = true
                }

                -1 -> {
                    // Unknown members are skipped, name and value, so
                    // {"PutRequest":{...},"Extra":1} still parses, with Extra ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input holding only PutRequest sets just that flag, so deleteRequest is taken
        // from ReqWriteItem().
        val _result = ReqWriteItem()
        return _result.copy(deleteRequest = if (`_deleteRequest$isSet`) _deleteRequest else _result.deleteRequest, putRequest = if (`_putRequest$isSet`) _putRequest else _result.putRequest)
    }
}
