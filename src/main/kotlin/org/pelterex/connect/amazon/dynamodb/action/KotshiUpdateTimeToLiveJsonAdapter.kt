/*
 * Converts UpdateTimeToLive values to and from JSON objects with two names, TableName and
 * TimeToLiveSpecification, and delegates each value to an adapter obtained from Moshi. Both fields
 * are required, so fromJson fails on input that lacks either one. Otherwise it builds the object
 * directly, with no defaults to track.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TableName
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveSpecification
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUpdateTimeToLiveJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdateTimeToLive>("KotshiJsonAdapter(UpdateTimeToLive)") {
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java, emptySet(), "TableName")

    private val timeToLiveSpecificationAdapter: JsonAdapter<TimeToLiveSpecification> = moshi.adapter(TimeToLiveSpecification::class.java, emptySet(), "TimeToLiveSpecification")

    /**
     * The order here gives TableName index 0 and TimeToLiveSpecification index 1, matching the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableName", "TimeToLiveSpecification")

    /**
     * Null becomes JSON null. Otherwise both names are written, always in this order.
     */
    override fun toJson(writer: JsonWriter, value: UpdateTimeToLive?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.tableName)
        writer.name("TimeToLiveSpecification")
        timeToLiveSpecificationAdapter.toJson(writer, value.timeToLiveSpecification)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateTimeToLive? {
        // A JSON null is consumed and returned as null instead of being read as an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<UpdateTimeToLive>()
        }

        var tableName: TableName? = null
        var timeToLiveSpecification: TimeToLiveSpecification? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tableName = tableNameAdapter.fromJson(reader)
                }
                1 -> {
                    timeToLiveSpecification = timeToLiveSpecificationAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unmatched name is skipped along with its value, so extra keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked before anything is thrown, and a name that is present but null
        // counts as missing. Input lacking both fields yields one JsonDataException that names
        // both, plus the reader path.
        var error: StringBuilder? = null
        if (tableName == null) {
            error = error.appendNullableError("TableName")
        }
        if (timeToLiveSpecification == null) {
            error = error.appendNullableError("TimeToLiveSpecification")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // These casts hold because the check above throws whenever either value is null.
        return UpdateTimeToLive(
            tableName = tableName as TableName,
            timeToLiveSpecification = timeToLiveSpecification as TimeToLiveSpecification
        )
    }
}
