/*
 * Converts VerifyResult values to and from JSON objects with the keys Session and Status, each
 * delegated to a Moshi adapter for its own type. Writing always emits both keys in a fixed order.
 * Reading accepts either key order, skips unknown keys, and throws a JsonDataException unless both
 * values end up non-null.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.VerifyStatus
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiVerifyResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<VerifyResult>("KotshiJsonAdapter(VerifyResult)") {
    private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session")
    private val statusAdapter: JsonAdapter<VerifyStatus> = moshi.adapter(VerifyStatus::class.java, emptySet(), "Status")

    /**
     * Session is index 0 and Status is index 1 for selectName, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Session", "Status")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cognito.action.VerifyResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("Session")
        sessionAdapter.toJson(writer, value.session)
        writer.name("Status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cognito.action.VerifyResult? {
        // A JSON null decodes to null, and nothing else is consumed.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var session : Session? = null
        var status : VerifyStatus? = null
        var _missing : StringBuilder? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // session
                    session = sessionAdapter.fromJson(reader)
                }

                1 -> { // status
                    // How a status value maps to VerifyStatus is left to statusAdapter; this
                    // branch only stores its result, and a repeated Status key overwrites the
                    // earlier one.
                    status = statusAdapter.fromJson(reader)
                }

                -1 -> { // Unknown name, skip it
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both checks run before anything is thrown, so an object with only Status reports Session
        // alone, while an empty object reports Session and then Status.
        if (session == null) _missing = _missing.appendNullableError("Session")
        if (status == null) _missing = _missing.appendNullableError("Status")

        return if (_missing == null) {
            org.pelterex.connect.amazon.cognito.action.VerifyResult(
                session = session!!,
                status = status!!
            ) 
        } else {
            // The thrown message combines the missing names with the reader path taken after
            // endObject.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
    }

}
