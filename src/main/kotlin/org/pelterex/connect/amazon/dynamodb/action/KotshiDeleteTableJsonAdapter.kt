/*
 * Converts a DeleteTable to and from a JSON object whose single member, TableName, is required,
 * and hands that member's value to the TableName adapter supplied by the given Moshi. Reading
 * skips any member it does not know and throws when TableName is missing or null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDeleteTableJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteTable>("KotshiJsonAdapter(DeleteTable)") {
  /**
   * Looked up once when the adapter is built, so every read and write reuses the same delegate.
   */
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java, emptySet(), "TableName")

  private val options: JsonReader.Options = JsonReader.Options.of("TableName")

  override fun toJson(writer: JsonWriter, resource: DeleteTable?) {
    if (resource == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, resource.tableName)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteTable? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null gives a null DeleteTable instead of an error.
      return reader.nextNull<DeleteTable>()
    }
    var tableName: TableName? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If TableName appears more than once, each value overwrites the one before, so the last
        // one wins.
        0 -> tableName = tableNameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception: StringBuilder? = null
    // A missing member and an explicit null both leave tableName null, so both end in a
    // JsonDataException that names the reader's path.
    if (tableName == null) {
      exception = exception.appendNullableError("TableName")
    }
    if (exception != null) {
      exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception.toString())
    }
    
    
    // The !! cannot throw, because the check above has already thrown whenever tableName was null.
    return DeleteTable(
        tableName = tableName!!
    )
  }
}
