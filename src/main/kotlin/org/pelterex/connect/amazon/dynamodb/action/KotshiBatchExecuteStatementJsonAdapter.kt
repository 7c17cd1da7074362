/*
 * Converts BatchExecuteStatement to and from a JSON object with the members Statements and
 * ReturnConsumedCapacity. The values go through nested Moshi adapters that are looked up once,
 * when this adapter is built. fromJson collects members into local variables while walking the
 * object, then throws if Statements never arrived.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.ReqStatement
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchExecuteStatementJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchExecuteStatement>("KotshiJsonAdapter(BatchExecuteStatement)") {
    /**
     * The type is a parameterized List<ReqStatement>, so Moshi supplies a list adapter built on
     * whatever adapter it has for ReqStatement.
     */
    private val statementsAdapter: JsonAdapter<List<ReqStatement>> = moshi.adapter(Types.newParameterizedType(List::class.java, ReqStatement::class.java), emptySet(), "Statements")

    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> = moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

    /**
     * The position of each name here is the number selectName returns, so it must match the
     * branches of the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Statements", "ReturnConsumedCapacity")

    override fun toJson(writer: JsonWriter, value_: BatchExecuteStatement?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Statements")
        statementsAdapter.toJson(writer, value_.statements)
        // The name is written even when the setting is null; the nested adapter and the writer's
        // null handling decide what appears.
        writer.name("ReturnConsumedCapacity")
        returnConsumedCapacityAdapter.toJson(writer, value_.returnConsumedCapacity)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchExecuteStatement? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var statements: List<ReqStatement>? = null
        var returnConsumedCapacity: ReturnConsumedCapacity? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a member appears twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> statements = statementsAdapter.fromJson(reader)
                1 -> returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the next pass of the loop would try to
                    // read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // This catches both a missing Statements and one read as null, while
        // ReturnConsumedCapacity may stay null. For example, {} fails here and {"Statements":[]}
        // passes with an empty list.
        if (statements == null) {
            errorBuilder = errorBuilder.appendNullableError("Statements")
        }
        if (errorBuilder != null) {
            // The reader's path is appended so the error shows where the object sat in the
            // document.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The !! cannot fail, since a null statements would have thrown above.
        return BatchExecuteStatement(
            statements = statements!!,
            returnConsumedCapacity = returnConsumedCapacity
        )
    }
}
