/*
 * Serialises a RetryPolicy as a JSON object with two optional integer members whose keys are
 * capitalised: MaximumEventAgeInSeconds and MaximumRetryAttempts. Writing emits both keys in that
 * order. Reading accepts them in any order, skips unknown keys, and leaves either value null when
 * it is absent or JSON null.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiRetryPolicyJsonAdapter : NamedJsonAdapter<RetryPolicy>("KotshiJsonAdapter(RetryPolicy)") {
    /**
     * Name matching is exact and case-sensitive. A key spelled maximumRetryAttempts does not match
     * index 1, so it falls to the skip branch and the field stays null.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MaximumEventAgeInSeconds", "MaximumRetryAttempts")


    override fun toJson(writer: JsonWriter, value: RetryPolicy?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().apply {
        name("MaximumEventAgeInSeconds")
            value(value.maximumEventAgeInSeconds)
        name("MaximumRetryAttempts")
            value(value.maximumRetryAttempts)
        }.endObject()

    }

    override fun fromJson(reader: JsonReader):  RetryPolicy? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<RetryPolicy>()
        }
        var maximumEventAgeInSeconds: Int? = null

        var maximumRetryAttempts: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null token is skipped, so a duplicate key that is null keeps the integer read
                // earlier.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextInt accepts a quoted number, so "3" gives 3. It throws for a value with
                    // no exact Int form, such as 2.5, and for numbers beyond the Int range.
                    maximumEventAgeInSeconds = reader.nextInt()
                }
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    maximumRetryAttempts = reader.nextInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return RetryPolicy(
        maximumEventAgeInSeconds = maximumEventAgeInSeconds,
        maximumRetryAttempts = maximumRetryAttempts        )
    }
}
