/*
 * Converts ReplicaDelete to and from a JSON object holding only RegionName, through a Region
 * adapter taken from Moshi once. Unlike the create adapter, reading keeps no presence flag, so a
 * missing RegionName and an explicit null give the same result.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.Region
import se.ansman.kotshi.NamedJsonAdapter

class KotshiReplicaDeleteJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReplicaDelete>("KotshiJsonAdapter(ReplicaDelete)") {
    private val regionNameAdapter: JsonAdapter<Region?> = moshi.adapter(Region::class.java)

    private val options: JsonReader.Options = JsonReader.Options.of("RegionName")

    override fun toJson(writer: JsonWriter, value_: ReplicaDelete?) {
        // A null ReplicaDelete is written as a bare JSON null.
        if(value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RegionName")
        regionNameAdapter.toJson(writer, value_.RegionName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReplicaDelete? {
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReplicaDelete>()
        }
        var regionNameValue: Region? = null
        reader.beginObject()
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    regionNameValue = regionNameAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names and their values are skipped whole, so the reader stays
                    // aligned for the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor receives whatever was read, or null: {"Other":1} yields
        // ReplicaDelete(null) rather than any default value.
        return ReplicaDelete(regionNameValue)
    }
}
