/*
 * Reads and writes UpdateTimeToLiveResponse as a JSON object with one required name,
 * TimeToLiveSpecification, whose value goes through an adapter from Moshi. Other names in the
 * input are skipped. A missing or null specification makes fromJson throw.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveSpecification
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUpdateTimeToLiveResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdateTimeToLiveResponse>("KotshiJsonAdapter(UpdateTimeToLiveResponse)") {
    private val timeToLiveSpecificationAdapter: JsonAdapter<TimeToLiveSpecification> = moshi.adapter(TimeToLiveSpecification::class.java, emptySet(), "TimeToLiveSpecification")

    /**
     * With a single option, selectName returns 0 for TimeToLiveSpecification and -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TimeToLiveSpecification")

    /**
     * Null becomes JSON null; otherwise the one name and its value are written.
     */
    override fun toJson(writer: JsonWriter, value: UpdateTimeToLiveResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TimeToLiveSpecification")
        timeToLiveSpecificationAdapter.toJson(writer, value.timeToLiveSpecification)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateTimeToLiveResponse? {
        // A JSON null is consumed and returned as null instead of being read as an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<UpdateTimeToLiveResponse>()
        }

        var timeToLiveSpecification: TimeToLiveSpecification? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    timeToLiveSpecification = timeToLiveSpecificationAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unmatched name is skipped along with its value, so extra keys do not
                    // cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var error: StringBuilder? = null
        // For example, input {} or {"Other":1} leaves the value null and throws a
        // JsonDataException that names TimeToLiveSpecification and the reader's path.
        if (timeToLiveSpecification == null) {
            error = error.appendNullableError("TimeToLiveSpecification")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // The cast holds because the check above throws when the value is null.
        return UpdateTimeToLiveResponse(
            timeToLiveSpecification = timeToLiveSpecification as TimeToLiveSpecification
        )
    }
}
