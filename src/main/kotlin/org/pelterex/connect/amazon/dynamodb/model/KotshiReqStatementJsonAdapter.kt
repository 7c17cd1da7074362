/*
 * Converts ReqStatement values to and from JSON objects with the names Statement, ConsistentRead
 * and Parameters, using Moshi. toJson writes the fields in a fixed order and hands the parameter
 * list to a nested adapter. fromJson reads the fields in any order and clears a mask bit for each
 * optional field it sees. It fails when Statement is absent or null, then builds the result
 * through the primary constructor or, when an optional field was missing, through the cached
 * defaults constructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiReqStatementJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqStatement>("KotshiJsonAdapter(ReqStatement)") {

    private val parametersAdapter: JsonAdapter<List<AttributeValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeValue::class.java), emptySet(), "Parameters")

    /**
     * Indices follow this order: 0 Statement, 1 ConsistentRead, 2 Parameters, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Statement", "ConsistentRead", "Parameters")

    override fun toJson(writer: JsonWriter, value: ReqStatement?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("Statement").value(value.statement)
        writer.name("ConsistentRead").value(value.consistentRead)
        writer.name("Parameters")
        parametersAdapter.toJson(writer, value.parameters)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReqStatement? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReqStatement>()
        }

        // Bit 2 tracks ConsistentRead and bit 4 tracks Parameters; Statement is required, so its
        // bit is never cleared.
        var mask0 = -1
        var statement: String? = null
        var consistentRead: Boolean? = null
        var parameters: List<AttributeValue>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null leaves statement null, which the check after the loop turns into an
                // error.
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        statement = reader.nextString()
                    }
                }
                // An explicit null still clears the bit, so consistentRead stays null instead of
                // taking its default.
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        consistentRead = reader.nextBoolean()
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    parameters = parametersAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        // Raises a JsonDataException that names Statement and the reader path.
        if (statement == null) {
            errorBuilder = errorBuilder.appendNullableError("Statement")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -1 with bits 2 and 4 cleared is -7, meaning both optional fields were present.
        val result: ReqStatement =
            if (mask0 == -7) {
                ReqStatement(
                    statement = statement as String,
                    consistentRead = consistentRead,
                    parameters = parameters
                )
            } else {
                // For example, {"Statement": "..."} alone keeps the mask at -1, so ConsistentRead
                // and Parameters take their defaults. The reflective lookup runs only on first
                // need and is then cached.
                val localConstructor = this.defaultConstructor ?:
                        ReqStatement::class.java.getDeclaredConstructor(
                            String::class.java,
                            Boolean::class.javaObjectType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            DefaultConstructorMarker::class.java
                        ).also { this.defaultConstructor = it }
                localConstructor.newInstance(
                    statement,
                    consistentRead,
                    parameters,
                    mask0,
                    null
                )
            }
        return result
    }

    /**
     * Volatile so the cached constructor written by one thread is seen by others.
     */
    @Volatile
    private var defaultConstructor: Constructor<ReqStatement>? = null
}
