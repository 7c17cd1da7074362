/*
 * Converts TableCreationParameters to and from JSON with Moshi, handing each property to a Moshi
 * adapter for its declared type. toJson writes the seven properties in a fixed order. fromJson
 * reads named fields into locals and skips unknown names. It records which of the four optional
 * fields appeared in a bit mask and rejects the object if any of the three required fields is
 * absent or null. It then builds the result with the seven-argument constructor, or with a
 * reflectively found defaults constructor that is cached in a field.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiTableCreationParametersJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<TableCreationParameters>("KotshiJsonAdapter(TableCreationParameters)") {
  private val attributeDefinitionsAdapter = moshi.adapter<List<AttributeDefinition>>(Types.newParameterizedType(
      List::class.java, AttributeDefinition::class.java), emptySet(), "AttributeDefinitions")

  private val keySchemaAdapter = moshi.adapter<List<KeySchema>>(Types.newParameterizedType(List::class.java,
      KeySchema::class.java), emptySet(), "KeySchema")

  private val tableNameAdapter = moshi.adapter<TableName>(TableName::class.java, emptySet(), "TableName")

  private val billingModeAdapter = moshi.adapter<BillingMode>(BillingMode::class.java, emptySet(), "BillingMode")

  private val globalSecondaryIndexesAdapter =
      moshi.adapter<List<GlobalSecondaryIndex>?>(Types.newParameterizedType(List::class.java,
      GlobalSecondaryIndex::class.java), emptySet(), "GlobalSecondaryIndexes")

  private val provisionedThroughputAdapter =
      moshi.adapter<ProvisionedThroughput?>(ProvisionedThroughput::class.java, emptySet(), "ProvisionedThroughput")

  private val sSESpecificationAdapter = moshi.adapter<SSESpecification?>(SSESpecification::class.java, emptySet(),
      "SSESpecification")

  /**
   * The position of each name here is the index that selectName returns, so the order must match
   * the branches of the when in fromJson.
   */
  private val options = JsonReader.Options.of("AttributeDefinitions", "KeySchema", "TableName", "BillingMode",
      "GlobalSecondaryIndexes", "ProvisionedThroughput", "SSESpecification")

  /**
   * Caches the reflective constructor lookup across calls; volatile so a thread sees a constructor
   * stored by another, and two threads racing just look it up twice.
   */
  @Volatile
  private var defaultConstructor: Constructor<TableCreationParameters>? = null

  /**
   * Every name is written whatever its value, so a null optional property is passed to its adapter
   * rather than left out.
   */
  override fun toJson(writer: JsonWriter, value: TableCreationParameters?) {
    if (value == null) {
      writer.nullValue()
      return
    } 
    writer.beginObject()
    writer.name("AttributeDefinitions")
    attributeDefinitionsAdapter.toJson(writer, value.attributeDefinitions)
    writer.name("KeySchema")
    keySchemaAdapter.toJson(writer, value.keySchema)
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("BillingMode")
    billingModeAdapter.toJson(writer, value.billingMode)
    writer.name("GlobalSecondaryIndexes")
    globalSecondaryIndexesAdapter.toJson(writer, value.globalSecondaryIndexes)
    writer.name("ProvisionedThroughput")
    provisionedThroughputAdapter.toJson(writer, value.provisionedThroughput)
    writer.name("SSESpecification")
    sSESpecificationAdapter.toJson(writer, value.sSESpecification)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TableCreationParameters? {
    // A JSON null yields a null object instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<TableCreationParameters>()
    } 
    var attributeDefinitions: List<AttributeDefinition>? = null
    var keySchema: List<KeySchema>? = null
    var tableName: TableName? = null
    var billingMode: BillingMode? = null
    var globalSecondaryIndexes: List<GlobalSecondaryIndex>? = null
    var provisionedThroughput: ProvisionedThroughput? = null
    var sSESpecification: SSESpecification? = null
    // Starts with every bit set; reading BillingMode, GlobalSecondaryIndexes,
    // ProvisionedThroughput or SSESpecification clears bit 3, 4, 5 or 6 respectively.
    var `mask0`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> attributeDefinitions = attributeDefinitionsAdapter.fromJson(reader)
        1 -> keySchema = keySchemaAdapter.fromJson(reader)
        2 -> tableName = tableNameAdapter.fromJson(reader)
        3 -> {
          billingMode = billingModeAdapter.fromJson(reader)
          // The bit is cleared whenever the name is present, so an explicit JSON null for
          // BillingMode passes null to the constructor rather than its default.
          `mask0` = `mask0` and 0xfffffff7.toInt()
        }
        4 -> {
          globalSecondaryIndexes = globalSecondaryIndexesAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xffffffef.toInt()
        }
        5 -> {
          provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xffffffdf.toInt()
        }
        6 -> {
          sSESpecification = sSESpecificationAdapter.fromJson(reader)
          `mask0` = `mask0` and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName only drops the name, so the value must be skipped too or the next loop pass
          // would read it as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Collects every absent or null required field into one message, so a body missing both
    // KeySchema and TableName reports both, followed by the reader path.
    var `missingParams`: StringBuilder? = null
    if (attributeDefinitions == null) {
      missingParams = missingParams.appendNullableError("AttributeDefinitions")
    }
    if (keySchema == null) {
      missingParams = missingParams.appendNullableError("KeySchema")
    }
    if (tableName == null) {
      missingParams = missingParams.appendNullableError("TableName")
    }
    if (missingParams != null) {
      missingParams.append(" (at path ").append(reader.getPath()).append(")")
      throw JsonDataException(missingParams.toString())
    } 
    val result: TableCreationParameters
    // 0xffffff87 is -1 with bits 3 to 6 cleared, so equality holds only when all four optional
    // names appeared. If only BillingMode appears, the mask is 0xfffffff7 and the defaults
    // constructor is used.
    if (`mask0` == 0xffffff87.toInt()) {
      result = TableCreationParameters(attributeDefinitions!!, keySchema!!, tableName!!, billingMode,
          globalSecondaryIndexes, provisionedThroughput, sSESpecification)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<TableCreationParameters>? = this.defaultConstructor
      // The lookup names the seven property types plus the int mask and DefaultConstructorMarker,
      // the shape of Kotlin's synthetic constructor for parameters with defaults.
      if (localConstructor ==  null) {
        localConstructor = TableCreationParameters::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            TableName::class.java, BillingMode::class.java, List::class.java, ProvisionedThroughput::class.java,
            SSESpecification::class.java, kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      } 
      // A set bit in mask0 tells that constructor to use the parameter's default value; the
      // trailing null fills the marker argument.
      result = localConstructor.newInstance(attributeDefinitions, keySchema, tableName, billingMode,
          globalSecondaryIndexes, provisionedThroughput, sSESpecification, `mask0`, null)
    } 
    return result
  }
}
