/*
 * Converts SSEDescription to and from a JSON object holding an encryption timestamp, a key ARN, an
 * SSEType and a status string. Three members go through Moshi adapters fetched once in the
 * constructor; status uses the reader's and writer's string calls directly. On read, the members
 * that were seen are copied onto a default SSEDescription(), so absent members keep the
 * constructor's values and unknown members are skipped.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.ARN
import org.pelterex.connect.amazon.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiSSEDescriptionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SSEDescription>("KotshiJsonAdapter(SSEDescription)") {
    /**
     * The delegate adapters are typed nullable because the properties they fill may be null.
     */
    private val timestampAdapter: JsonAdapter<Timestamp?> = moshi.adapter<Timestamp?>(Timestamp::class.java)
    private val arnAdapter: JsonAdapter<ARN?> = moshi.adapter<ARN?>(ARN::class.java)
    private val sseTypeAdapter: JsonAdapter<SSEType?> = moshi.adapter<SSEType?>(SSEType::class.java)
    /**
     * Positions 0 to 3 are the branch numbers in fromJson and must stay in step with them.
     */
    private val options: Options = Options.of("InaccessibleEncryptionDateTime", "KMSMasterKeyArn", "SSEType", "Status")

    public override fun toJson(writer: JsonWriter, value: SSEDescription?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("InaccessibleEncryptionDateTime")
        timestampAdapter.toJson(writer, value.inaccessibleEncryptionDateTime)
        writer.name("KMSMasterKeyArn")
        arnAdapter.toJson(writer, value.KMSMasterKeyArn)
        writer.name("SSEType")
        // The JSON form of SSEType is whatever the adapter Moshi supplies for that type produces,
        // not something decided here.
        sseTypeAdapter.toJson(writer, value.SSEType)
        writer.name("Status")
        // status is nullable, so a null status goes out as a JSON null.
        writer.value(value.status)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): SSEDescription? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<SSEDescription>()
        }

        var _inaccessibleEncryptionDateTime: Timestamp? = null
        var `_inaccessibleEncryptionDateTime$isSet` = false
        var _KMSMasterKeyArn: ARN? = null
        var `_KMSMasterKeyArn$isSet` = false
        var _SSEType: SSEType? = null
        var `_SSEType$isSet` = false
        var _status: String? = null
        var `_status$isSet` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _inaccessibleEncryptionDateTime = timestampAdapter.fromJson(reader)
                    `_inaccessibleEncryptionDateTime$isSet` = true
                }

                1 -> {
                    _KMSMasterKeyArn = arnAdapter.fromJson(reader)
                    `_KMSMasterKeyArn$isSet` = true
                }

                2 -> {
                    _SSEType = sseTypeAdapter.fromJson(reader)
                    `_SSEType$isSet` = true
                }

                3 -> {
                    // A null is consumed yet counted as set, so status ends up null, not the
                    // default. A JSON number is accepted and kept as its text, for example 3
                    // becomes "3".
                    if (reader.peek() == Token.NULL) reader.skipValue() else _status = reader.nextString()
                    `_status$isSet` = true
                }

                -1 -> {
                    // Unknown members are skipped so that later known members are still read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = SSEDescription()
        // Example: {"Status":null,"Foo":{}} gives status = null and ignores Foo, and the other
        // three properties come from SSEDescription().
        return _result.copy(inaccessibleEncryptionDateTime = if (`_inaccessibleEncryptionDateTime$isSet`) _inaccessibleEncryptionDateTime else _result.inaccessibleEncryptionDateTime, KMSMasterKeyArn = if (`_KMSMasterKeyArn$isSet`) _KMSMasterKeyArn else _result.KMSMasterKeyArn, SSEType = if (`_SSEType$isSet`) _SSEType else _result.SSEType, status = if (`_status$isSet`) _status else _result.status)
    }
}
