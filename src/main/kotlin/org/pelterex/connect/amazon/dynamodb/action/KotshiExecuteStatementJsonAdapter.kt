/*
 * Converts ExecuteStatement to and from a JSON object with the members Statement, Parameters,
 * ConsistentRead and NextToken. Writing emits all four members and hands the Parameters list to a
 * list-of-AttributeValue adapter. Reading fills local variables and records in a bit mask which of
 * the last three members appeared. Statement is required. The result is then built with the
 * ordinary constructor when all three appeared. Otherwise a constructor found by reflection takes
 * the mask, so the class's own defaults fill in the missing members. That constructor is cached in
 * a volatile field after its first lookup.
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
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiExecuteStatementJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ExecuteStatement>("KotshiJsonAdapter(ExecuteStatement)") {
    private val parametersAdapter: JsonAdapter<List<AttributeValue>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AttributeValue::class.java
            ), emptySet(), "Parameters"
        )

    /**
     * The order sets the indices 0 to 3 used in the when below, and bits 0x2, 0x4 and 0x8 go with
     * indices 1, 2 and 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Statement",
        "Parameters",
        "ConsistentRead",
        "NextToken"
    )

    /**
     * Cached so the reflective lookup normally runs once. Two threads reading at the same time may
     * each look it up, and either stored constructor behaves the same.
     */
    @Volatile
    private var defaultConstructor: Constructor<ExecuteStatement>? = null

    override fun toJson(writer: JsonWriter, value: ExecuteStatement?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Statement")
        writer.value(value.statement)
        writer.name("Parameters")
        parametersAdapter.toJson(writer, value.parameters)
        writer.name("ConsistentRead")
        writer.value(value.consistentRead)
        writer.name("NextToken")
        writer.value(value.nextToken)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ExecuteStatement? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        var statement: String? = null
        var parameters: List<AttributeValue>? = null
        var consistentRead: Boolean? = null
        var nextToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is consumed and leaves statement null, which then fails the
                    // required check after the loop.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        statement = reader.nextString()
                    }
                }
                1 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    // A JSON null is not filtered here. Whatever the list adapter returns is kept,
                    // and the bit is cleared anyway.
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        consistentRead = reader.nextBoolean()
                    }
                    // An explicit null still clears the bit, so the class default is replaced by
                    // null rather than applied. The same holds for NextToken below.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        nextToken = reader.nextString()
                    }
                    mask = mask and 0x00000008.inv()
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
        // Statement has no mask bit. A missing or null value is reported here instead of being
        // defaulted.
        if (statement == null) {
            result = result.appendNullableError("Statement")
        }

        if (result != null) {
            result.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(result.toString())
        }

        // -15 is -1 with bits 0x2, 0x4 and 0x8 cleared, which means all three optional members
        // were seen. For example, a body with only Statement and Parameters gives mask -3 and
        // skips this branch.
        if (mask == -15) {
            return ExecuteStatement(
                statement = statement!!,
                parameters = parameters,
                consistentRead = consistentRead,
                nextToken = nextToken
            )
        }

        // Some parameters were absent, so let the synthetic constructor apply their defaults
        val localConstructor = defaultConstructor
            ?: ExecuteStatement::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
        // Set bits in the mask tell the constructor which arguments to ignore in favour of
        // defaults. With mask -3, consistentRead and nextToken take their defaults while
        // parameters keeps the parsed value. The final null fills the DefaultConstructorMarker
        // slot.
        return localConstructor.newInstance(statement, parameters, consistentRead, nextToken, mask, null)
    }
}
