/*
 * Converts a NetworkConfiguration to and from a JSON object with a single member,
 * awsvpcConfiguration, whose value is read and written by an AwsVpcConfiguration adapter taken
 * from Moshi when this adapter is constructed. Reading returns null for a JSON null, ignores
 * unknown members, and throws JsonDataException when the nested value is missing or comes back
 * null.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiNetworkConfigurationJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<NetworkConfiguration>("KotshiJsonAdapter(NetworkConfiguration)") {
    private val awsvpcConfigurationAdapter: JsonAdapter<AwsVpcConfiguration> =
        moshi.adapter(AwsVpcConfiguration::class.java, emptySet(), "awsvpcConfiguration")
    private val options: JsonReader.Options = JsonReader.Options.of("awsvpcConfiguration")


    override fun toJson(writer: JsonWriter, value: NetworkConfiguration?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().apply {
        name("awsvpcConfiguration")
        awsvpcConfigurationAdapter.toJson(this, value.awsvpcConfiguration)

        }.endObject()

    }

    override fun fromJson(reader: JsonReader):  NetworkConfiguration? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<NetworkConfiguration>()
        }
        var awsvpcConfiguration: AwsVpcConfiguration? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. Whatever the nested adapter
                // returns, null included, is stored unchanged and checked after the object ends.
                0 -> awsvpcConfiguration = awsvpcConfigurationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // The member is required. A missing key and a nested null both reach this branch.
        if (awsvpcConfiguration == null) {
            errorBuilder = errorBuilder.appendNullableError("awsvpcConfiguration")
        }
        if (errorBuilder != null) {
            // reader.path is read after endObject, so the message points at this object's position
            // in the document.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // The !! cannot throw here, because the check above has already thrown for a null value.
        return NetworkConfiguration(
        awsvpcConfiguration = awsvpcConfiguration!!        )
    }
}
