/*
 * Converts TableList to and from a JSON object with TableNames and LastEvaluatedTableName keys,
 * using adapters taken from Moshi at construction. On reading, TableNames is required and unknown
 * keys are skipped. A bit mask records whether LastEvaluatedTableName appeared, and that choice
 * picks either the ordinary constructor or a constructor found by reflection that applies the
 * Kotlin default for the absent field. The reflected constructor is cached in the adapter and
 * reused by later reads.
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
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTableListJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TableList>("KotshiJsonAdapter(TableList)") {
    /**
     * TableNames is read as a parameterized List<TableName>, so each element goes through Moshi's
     * adapter for TableName.
     */
    private val tableNamesAdapter: JsonAdapter<List<TableName>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TableName::class.java), emptySet(), "TableNames")
    private val lastEvaluatedTableNameAdapter: JsonAdapter<TableName> =
        moshi.adapter(TableName::class.java, emptySet(), "LastEvaluatedTableName")
    private val options: JsonReader.Options = JsonReader.Options.of("TableNames", "LastEvaluatedTableName")
    @Volatile
    private var defaultConstructor: Constructor<TableList>? = null

    override fun toJson(writer: JsonWriter, value: TableList?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      writer.beginObject()
        .name("TableNames").apply {
          tableNamesAdapter.toJson(this, value.tableNames)
        }
        .name("LastEvaluatedTableName").apply {
          lastEvaluatedTableNameAdapter.toJson(this, value.lastEvaluatedTableName)
        }
      writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TableList? {
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
      }

      // A cleared bit marks an optional property that was present in the JSON
      var mask = -1
      var tableNames: List<TableName>? = null
      var lastEvaluatedTableName: TableName? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> tableNames = tableNamesAdapter.fromJson(reader)
          1 -> {
            lastEvaluatedTableName = lastEvaluatedTableNameAdapter.fromJson(reader)
            // Bit 1 (value 2) tracks LastEvaluatedTableName: clearing it turns -1 into -3. This
            // happens even when the JSON value is null, so an explicit null is kept rather than
            // replaced by the default.
            mask = mask and 2.inv()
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
      // TableNames has no mask bit because it is required; it fails here instead of falling back
      // to a default.
      if (tableNames == null) {
        errorBuilder = errorBuilder.appendNullableError("TableNames")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // -3 means the optional key was seen, so its parsed value, null or not, goes straight to the
      // primary constructor. Otherwise the mask is still -1.
      return if (mask == -3) {
        TableList(
            tableNames = tableNames!!,
            lastEvaluatedTableName = lastEvaluatedTableName
        )
      } else {
        // Missing optional properties take their Kotlin default values
        val localConstructor = defaultConstructor ?: TableList::class.java.getDeclaredConstructor(
            List::class.java,
            TableName::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
        // The mask fills the synthetic constructor's int parameter, where the still-set bit 1
        // tells Kotlin to use lastEvaluatedTableName's default value; the trailing null fills the
        // DefaultConstructorMarker slot.
        localConstructor.newInstance(tableNames, lastEvaluatedTableName, mask, null)
      }
    }
}
