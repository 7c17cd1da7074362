/*
 * Converts VerificationMessageTemplate to and from a JSON object whose six keys all hold strings.
 * Because every field is a plain string, no delegate adapters are needed, and the constructor
 * takes no Moshi instance. Values pass straight through JsonWriter.value and
 * JsonReader.nextString. Reading collects each field in a local that stays null unless its key
 * appears, then builds the object once the closing brace is consumed.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes VerificationMessageTemplate; every field may be absent or null.
 */
@InternalKotshiApi
class KotshiVerificationMessageTemplateJsonAdapter() : NamedJsonAdapter<VerificationMessageTemplate>("KotshiJsonAdapter(VerificationMessageTemplate)") {
    /**
     * Key order here fixes the indexes used by the when branches in fromJson, so reordering or
     * inserting a key must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DefaultEmailOption", "EmailMessage", "EmailMessageByLink", "EmailSubject", "EmailSubjectByLink", "SmsMessage")

    override fun toJson(writer: JsonWriter, value: VerificationMessageTemplate?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("DefaultEmailOption")
        // A null string goes through value as a JSON null, so all six keys are always named.
        writer.value(value.defaultEmailOption)
        writer.name("EmailMessage")
        writer.value(value.emailMessage)
        writer.name("EmailMessageByLink")
        writer.value(value.emailMessageByLink)
        writer.name("EmailSubject")
        writer.value(value.emailSubject)
        writer.name("EmailSubjectByLink")
        writer.value(value.emailSubjectByLink)
        writer.name("SmsMessage")
        writer.value(value.smsMessage)
        writer.endObject()
    }

    /**
     * A top-level JSON null yields null instead of an object.
     */
    override fun fromJson(reader: JsonReader): VerificationMessageTemplate? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var defaultEmailOption: String? = null
        var emailMessage: String? = null
        var emailMessageByLink: String? = null
        var emailSubject: String? = null
        var emailSubjectByLink: String? = null
        var smsMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is consumed with skipValue and stored as null, because nextString
                // would fail on it.
                0 -> defaultEmailOption = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                1 -> emailMessage = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                2 -> emailMessageByLink = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                3 -> emailSubject = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                4 -> emailSubjectByLink = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                5 -> smsMessage = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                -1 -> {
                    // Unknown keys, e.g. "Extra": 5, are skipped name and value alike, so they do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace leaves the reader just past this object for the caller.
        reader.endObject()
        return VerificationMessageTemplate(
            defaultEmailOption = defaultEmailOption,
            emailMessage = emailMessage,
            emailMessageByLink = emailMessageByLink,
            emailSubject = emailSubject,
            emailSubjectByLink = emailSubjectByLink,
            smsMessage = smsMessage
        )
    }
}
