/*
 * Maps IndexStatus to and from JSON strings that spell each constant's name, with JSON null
 * standing for a null status. Reading matches the string against prepared options and throws
 * JsonDataException for any other string.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiIndexStatusJsonAdapter : NamedJsonAdapter<IndexStatus>("KotshiJsonAdapter(IndexStatus)") {
    /**
     * This order must match the fromJson branches: "DELETING" selects index 2, which maps to
     * IndexStatus.DELETING.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CREATING", "UPDATING", "DELETING", "ACTIVE")

    override fun toJson(writer: JsonWriter, value_: IndexStatus?) {
        when(value_) {
            null -> writer.nullValue()
            IndexStatus.CREATING -> writer.value("CREATING")
            IndexStatus.UPDATING -> writer.value("UPDATING")
            IndexStatus.DELETING -> writer.value("DELETING")
            IndexStatus.ACTIVE -> writer.value("ACTIVE")
        }
    }

    override fun fromJson(reader: JsonReader): IndexStatus? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // An unmatched string gives -1 and is left unconsumed, so the error message can still
            // read it with nextString and report it along with the reader path.
            when(reader.selectString(options)) {
                0 -> IndexStatus.CREATING
                1 -> IndexStatus.UPDATING
                2 -> IndexStatus.DELETING
                3 -> IndexStatus.ACTIVE
                else -> throw JsonDataException("Expected one of [CREATING, UPDATING, DELETING, ACTIVE] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
