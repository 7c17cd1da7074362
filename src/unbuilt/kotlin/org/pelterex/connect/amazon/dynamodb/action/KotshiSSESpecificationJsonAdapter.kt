/*
 * Converts SSESpecification to and from JSON with the members "Enabled", "KMSMasterKeyId" and
 * "SSEType". On read, Enabled is required: if it is absent or null, fromJson throws
 * JsonDataException with the reader path. The other two members go through Moshi adapters and keep
 * the object's defaults when absent.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.KMSKeyId
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

internal class KotshiSSESpecificationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SSESpecification>("KotshiJsonAdapter(SSESpecification)") {
    private val kmsKeyIdAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter<KMSKeyId?>(KMSKeyId::class.java)
    private val sseTypeAdapter: JsonAdapter<SSEType?> = moshi.adapter<SSEType?>(SSEType::class.java)
    private val options: Options = Options.of("Enabled", "KMSMasterKeyId", "SSEType")

    public override fun toJson(writer: JsonWriter, value: SSESpecification?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Enabled")
        // enabled is written directly with the writer's value call, not through an adapter.
        writer.value(value.enabled)
        writer.name("KMSMasterKeyId")
        kmsKeyIdAdapter.toJson(writer, value.KMSMasterKeyId)
        writer.name("SSEType")
        sseTypeAdapter.toJson(writer, value.SSEType)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): SSESpecification? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<SSESpecification>()
        }

        // false is only a placeholder: this value is used only when the flag below is set, because
        // an unset flag makes fromJson throw.
        var _enabled: Boolean = false
        var `_enabled$isSet` = false
        var _KMSMasterKeyId: KMSKeyId? = null
        var `_KMSMasterKeyId$isSet` = false
        var _SSEType: SSEType? = null
        var `_SSEType$isSet` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // a null value leaves Enabled unset, so it is reported as missing below
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else {
                        _enabled = reader.nextBoolean()
                        `_enabled$isSet` = true
                    }
                }

                1 -> {
                    // A member present with null sets the flag, so KMSMasterKeyId becomes whatever
                    // the adapter returns rather than the default.
                    _KMSMasterKeyId = kmsKeyIdAdapter.fromJson(reader)
                    `_KMSMasterKeyId$isSet` = true
                }

                2 -> {
                    _SSEType = sseTypeAdapter.fromJson(reader)
                    `_SSEType$isSet` = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // missingProperty stays null unless the Enabled check appends to it; a non-null builder
        // means the object is rejected.
        var missingProperty: StringBuilder? = null
        if (!`_enabled$isSet`) {
            missingProperty = missingProperty.appendNullableError("Enabled")
        }
        if (missingProperty != null) {
            // Example: {"SSEType":...} with no Enabled reaches here after the whole object has
            // been consumed, and the message ends with the reader's path.
            throw JsonDataException("${missingProperty} (at path ${reader.path})")
        } else {
            // enabled is passed to the constructor; the copy then replaces only the members seen
            // in the input, so KMSMasterKeyId and SSEType keep this object's values when absent.
            val _result = SSESpecification(enabled = _enabled)
            return _result.copy(enabled = if (`_enabled$isSet`) _enabled else _result.enabled, KMSMasterKeyId = if (`_KMSMasterKeyId$isSet`) _KMSMasterKeyId else _result.KMSMasterKeyId, SSEType = if (`_SSEType$isSet`) _SSEType else _result.SSEType)
        }
    }
}
