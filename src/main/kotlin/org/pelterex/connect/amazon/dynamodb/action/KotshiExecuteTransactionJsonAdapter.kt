/*
 * Converts ExecuteTransaction to and from a JSON object with a required TransactStatements list
 * and an optional ClientRequestToken. The list goes through a list-of-ParameterizedStatement
 * adapter fetched from Moshi when this adapter is built. Reading records in a bit mask whether
 * ClientRequestToken appeared. If it did, the ordinary constructor is used. If not, a constructor
 * found by reflection receives the mask, so the class's default supplies the token. That
 * constructor is looked up when first needed and kept in a volatile field.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ParameterizedStatement
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiExecuteTransactionJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ExecuteTransaction>("KotshiJsonAdapter(ExecuteTransaction)") {
    private val transactStatementsAdapter: JsonAdapter<List<ParameterizedStatement>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ParameterizedStatement::class.java
            ), emptySet(), "TransactStatements"
        )

    /**
     * Indices 0 and 1 drive the when in fromJson, and mask bit 0x2 belongs to index 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TransactStatements",
        "ClientRequestToken"
    )

    /**
     * Cached so the reflective lookup normally happens once. Concurrent first reads may each
     * perform it, and either stored constructor works the same.
     */
    @Volatile
    private var defaultConstructor: Constructor<ExecuteTransaction>? = null

    override fun toJson(writer: JsonWriter, value: ExecuteTransaction?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TransactStatements")
        transactStatementsAdapter.toJson(writer, value.transactStatements)
        writer.name("ClientRequestToken")
        writer.value(value.clientRequestToken)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ExecuteTransaction? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        var transactStatements: List<ParameterizedStatement>? = null
        var clientRequestToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The mask is not touched here because this member is required. A missing or
                    // null list is caught after the loop rather than defaulted.
                    transactStatements = transactStatementsAdapter.fromJson(reader)
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        clientRequestToken = reader.nextString()
                    }
                    // Even an explicit null clears the bit, so a null token is passed on as null
                    // instead of being replaced by the default.
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var result: StringBuilder? = null
        // This catches both an absent TransactStatements member and one whose adapter returned
        // null.
        if (transactStatements == null) {
            result = result.appendNullableError("TransactStatements")
        }

        if (result != null) {
            result.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(result.toString())
        }

        // -3 is -1 with bit 0x2 cleared, meaning ClientRequestToken was present, possibly as null.
        // A body containing only TransactStatements leaves the mask at -1 and falls through.
        if (mask == -3) {
            return ExecuteTransaction(
                transactStatements = transactStatements!!,
                clientRequestToken = clientRequestToken
            )
        }

        // The token was absent, so let the synthetic constructor apply its default
        val localConstructor = defaultConstructor
            ?: ExecuteTransaction::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
        // With mask -1, bit 0x2 is set, so the constructor ignores the null clientRequestToken
        // argument and uses its default. The trailing null fills the marker parameter.
        return localConstructor.newInstance(transactStatements, clientRequestToken, mask, null)
    }
}
