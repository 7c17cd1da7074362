/*
 * Maps BillingMode constants to and from their names as JSON strings, and JSON null maps to a null
 * value in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBillingModeJsonAdapter : NamedJsonAdapter<BillingMode>("KotshiJsonAdapter(BillingMode)") {
    private val options: JsonReader.Options = JsonReader.Options.of("PROVISIONED", "PAY_PER_REQUEST")

    override fun toJson(writer: JsonWriter, value_: BillingMode?) {
        when(value_) {
            null -> writer.nullValue()
            BillingMode.PROVISIONED -> writer.value("PROVISIONED")
            BillingMode.PAY_PER_REQUEST -> writer.value("PAY_PER_REQUEST")
        }
    }

    override fun fromJson(reader: JsonReader): BillingMode? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            // selectString returns the matched option's index, or -1 without consuming the token,
            // which is why the error branch can still read the unmatched string with nextString
            // for its message.
            when(reader.selectString(options)) {
                0 -> BillingMode.PROVISIONED
                1 -> BillingMode.PAY_PER_REQUEST
                else -> throw JsonDataException("Expected one of [PROVISIONED, PAY_PER_REQUEST] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
