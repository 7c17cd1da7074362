/*
 * Converts EmailConfiguration to and from a JSON object with four string keys plus a "SourceArn"
 * key, whose ARN is read and written by an adapter obtained from Moshi. While reading, each
 * recognised key clears one bit of a mask. After the object closes, that mask decides whether the
 * plain constructor is called or whether the defaults constructor fills in the keys that never
 * appeared.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEmailConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EmailConfiguration>("KotshiJsonAdapter(EmailConfiguration)") {
    /**
     * Resolved once and reused; SourceArn values are handed to it as they are, while the string
     * keys are null-checked in this class.
     */
    private val sourceArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "SourceArn")

    /**
     * Indices 0 to 4 follow this list and map to mask bits 1, 2, 4, 8 and 0x10 in the branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ConfigurationSet", "EmailSendingAccount", "From", "ReplyToEmailAddress", "SourceArn")

    override fun toJson(writer: JsonWriter, value: EmailConfiguration?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("ConfigurationSet")
                value(value.configurationSet)
                name("EmailSendingAccount")
                value(value.emailSendingAccount)
                name("From")
                value(value.from)
                name("ReplyToEmailAddress")
                value(value.replyToEmailAddress)
                name("SourceArn")
                sourceArnAdapter.toJson(this, value.sourceArn)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): EmailConfiguration? {
        if (reader.peek() == NULL) return reader.nextNull()
        // Starting at -1 sets every bit, so any property whose key is absent keeps its bit set and
        // is given its default later.
        var _mask: Int = -1
        var configurationSet: String? = null
        var emailSendingAccount: String? = null
        var from: String? = null
        var replyToEmailAddress: String? = null
        var sourceArn: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        configurationSet = reader.nextString()
                    }
                    _mask = _mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        emailSendingAccount = reader.nextString()
                    }
                    _mask = _mask and 2.inv()
                }
                2 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        from = reader.nextString()
                    }
                    _mask = _mask and 4.inv()
                }
                3 -> {
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        replyToEmailAddress = reader.nextString()
                    }
                    _mask = _mask and 8.inv()
                }
                4 -> {
                    sourceArn = sourceArnAdapter.fromJson(reader)
                    _mask = _mask and 0x10.inv()
                }
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, meaning all five keys were seen; if
        // "From" is missing, bit 2 remains set, the mask is 0xFFFFFFE4 and the defaults path runs.
        return if (_mask == 0xFFFFFFE0.toInt()) {
            EmailConfiguration(configurationSet = configurationSet, emailSendingAccount = emailSendingAccount, from = from, replyToEmailAddress = replyToEmailAddress, sourceArn = sourceArn)
        } else {
            // The synthetic defaults constructor fills in every property whose bit is still set in the mask
            @Suppress("UNCHECKED_CAST")
            val _result = (localConstructor ?: EmailConfiguration::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, ARN::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { localConstructor = it }).newInstance(configurationSet, emailSendingAccount, from, replyToEmailAddress, sourceArn, _mask, null) as EmailConfiguration
            // The cached constructor takes the five values, then the mask and a null marker,
            // matching the parameter types passed to getDeclaredConstructor.
            _result
        }
    }

    /**
     * Stored on the first read that takes the defaults path and reused afterwards.
     */
    @Volatile
    private var localConstructor: Constructor<EmailConfiguration>? = null
}
