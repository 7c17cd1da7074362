/*
 * Converts AccountRecoverySetting to and from a JSON object with the single key
 * RecoveryMechanisms. The list itself is delegated to a Moshi adapter for List<RecoveryOption>,
 * which is looked up once at construction. Reading matches keys through a prebuilt Options table
 * and ignores every other key. Writing always names the key and leaves a null list to the
 * delegate.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AccountRecoverySetting; every field may be absent or null.
 */
@InternalKotshiApi
class KotshiAccountRecoverySettingJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AccountRecoverySetting>("KotshiJsonAdapter(AccountRecoverySetting)") {
    /**
     * Types.newParameterizedType rebuilds the erased List<RecoveryOption> type so Moshi can supply
     * an element-aware adapter.
     */
    private val recoveryMechanismsAdapter: JsonAdapter<List<RecoveryOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, RecoveryOption::class.java), emptySet(), "RecoveryMechanisms")

    private val options: JsonReader.Options = JsonReader.Options.of("RecoveryMechanisms")

    override fun toJson(writer: JsonWriter, value: AccountRecoverySetting?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RecoveryMechanisms")
        recoveryMechanismsAdapter.toJson(writer, value.recoveryMechanisms)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AccountRecoverySetting? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var recoveryMechanisms: List<RecoveryOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for RecoveryMechanisms and -1 for anything else. An unknown
            // name is not consumed, so it must be skipped together with its value.
            when (reader.selectName(options)) {
                0 -> recoveryMechanisms = recoveryMechanismsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AccountRecoverySetting(
            recoveryMechanisms = recoveryMechanisms
        )
    }
}
