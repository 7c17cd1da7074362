/*
 * Reads and writes TransactWriteItem as a JSON object with the keys ConditionCheck, Delete, Put
 * and Update, each holding an untyped string-keyed map. Four map adapters, fetched from Moshi once
 * at construction, do the nested work, while this class only walks the object and routes each key
 * to its adapter. Writing visits the four keys in a fixed order. Reading accepts them in any
 * order, skips unknown keys and leaves any absent key's property null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTransactWriteItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TransactWriteItem>("KotshiJsonAdapter(TransactWriteItem)") {
    /**
     * All four adapters ask for the same type, Map<String, Any>. The last argument is only the
     * property name that Moshi reports if no adapter can be found.
     */
    private val ConditionCheckAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "ConditionCheck")

    private val DeleteAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "Delete")

    private val PutAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "Put")

    private val UpdateAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "Update")

    private val options: JsonReader.Options = JsonReader.Options.of("ConditionCheck", "Delete", "Put", "Update")

    override fun toJson(writer: JsonWriter, value_: TransactWriteItem?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("ConditionCheck")
        ConditionCheckAdapter.toJson(writer, value_.ConditionCheck)
        writer.name("Delete")
        DeleteAdapter.toJson(writer, value_.Delete)
        writer.name("Put")
        PutAdapter.toJson(writer, value_.Put)
        writer.name("Update")
        UpdateAdapter.toJson(writer, value_.Update)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TransactWriteItem? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var ConditionCheck: Map<String, Any>? = null
        var Delete: Map<String, Any>? = null
        var Put: Map<String, Any>? = null
        var Update: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the order in options, from 0 for ConditionCheck to 3 for Update. A
            // repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> ConditionCheck = ConditionCheckAdapter.fromJson(reader)
                1 -> Delete = DeleteAdapter.fromJson(reader)
                2 -> Put = PutAdapter.fromJson(reader)
                3 -> Update = UpdateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included, so
                    // an unknown key that holds an object cannot throw the loop out of step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No property is required, so even an empty object {} yields a TransactWriteItem with all
        // four maps null.
        return TransactWriteItem(
            ConditionCheck = ConditionCheck,
            Delete = Delete,
            Put = Put,
            Update = Update
        )
    }
}
