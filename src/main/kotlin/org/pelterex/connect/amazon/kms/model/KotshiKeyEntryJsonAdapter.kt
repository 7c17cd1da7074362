/*
 * Reads and writes KeyEntry as a JSON object with KeyId and KeyArn fields, delegating each field's
 * value to Moshi's adapter for its type. fromJson accepts the fields in any order, collects them
 * into nullable locals and skips unknown names. It then reports every missing or null field
 * together in one JsonDataException before building the KeyEntry. toJson always writes both names
 * in a fixed order.
 */
package org.pelterex.connect.amazon.kms.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiKeyEntryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KeyEntry>("KotshiJsonAdapter(KeyEntry)") {
    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, kotlin.collections.emptySet(), "KeyId")
    private val keyArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "KeyArn")
    /**
     * Positions 0 and 1 correspond to the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "KeyArn")

    override fun toJson(writer: JsonWriter, value: KeyEntry?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("KeyId")
        keyIdAdapter.toJson(writer, value.keyId)
        writer.name("KeyArn")
        keyArnAdapter.toJson(writer, value.keyArn)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): KeyEntry? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<KeyEntry>()
        }
        var _keyId: KMSKeyId? = null
        var _keyArn: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name yields -1 and is not consumed, so the name is skipped before its
            // value.
            when (reader.selectName(options)) {
                // If a field repeats, the last occurrence wins.
                0 -> _keyId = keyIdAdapter.fromJson(reader)
                1 -> _keyArn = keyArnAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Stays null when both fields were read; each missing one is appended, so an object
        // lacking both names KeyId then KeyArn in a single message with the path.
        var error: StringBuilder? = null
        if (_keyId == null) {
            error = error.appendNullableError("KeyId")
        }
        if (_keyArn == null) {
            error = error.appendNullableError("KeyArn")
        }
        if (error != null) {
            error.append(" (at path ${reader.path})")
            throw JsonDataException(error.toString())
        }
        // Both are non-null here, since any null threw above.
        return KeyEntry(keyId = _keyId!!, keyArn = _keyArn!!)
    }
}
