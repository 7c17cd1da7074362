/*
 * Converts CreateTable to and from a JSON object with ten keys, delegating each value to an
 * adapter fetched from the Moshi instance at construction. toJson writes all ten keys in a fixed
 * order. fromJson reads the keys in any order and skips unknown ones. It throws JsonDataException
 * naming each of TableName, KeySchema and AttributeDefinitions that is missing, and tracks the
 * seven optional keys in a bit mask. If every optional key was seen it calls the constructor
 * directly; otherwise it calls the synthetic defaults constructor, which is looked up once and
 * cached in a volatile field, so missing optional keys take their Kotlin defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.BillingMode
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.KeySchema
import org.pelterex.connect.amazon.dynamodb.model.LocalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughput
import org.pelterex.connect.amazon.dynamodb.model.SSESpecification
import org.pelterex.connect.amazon.dynamodb.model.StreamSpecification
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiCreateTableJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<CreateTable>("KotshiJsonAdapter(CreateTable)") {
  private val tableNameAdapter: JsonAdapter<TableName> =
    moshi.adapter(
      TableName::class.java,
      kotlin.collections.emptySet(),
      "TableName"
    )

  private val keySchemaAdapter: JsonAdapter<List<KeySchema>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        KeySchema::class.java),
      kotlin.collections.emptySet(),
      "KeySchema"
    )

  private val attributeDefinitionsAdapter: JsonAdapter<List<AttributeDefinition>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        AttributeDefinition::class.java),
      kotlin.collections.emptySet(),
      "AttributeDefinitions"
    )

  private val globalSecondaryIndexesAdapter: JsonAdapter<List<GlobalSecondaryIndex>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        GlobalSecondaryIndex::class.java),
      kotlin.collections.emptySet(),
      "GlobalSecondaryIndexes"
    )

  private val localSecondaryIndexesAdapter: JsonAdapter<List<LocalSecondaryIndex>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        LocalSecondaryIndex::class.java),
      kotlin.collections.emptySet(),
      "LocalSecondaryIndexes"
    )

  private val tagsAdapter: JsonAdapter<List<Tag>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        Tag::class.java),
      kotlin.collections.emptySet(),
      "Tags"
    )

  private val billingModeAdapter: JsonAdapter<BillingMode> =
    moshi.adapter(
      BillingMode::class.java,
      kotlin.collections.emptySet(),
      "BillingMode"
    )

  private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> =
    moshi.adapter(
      ProvisionedThroughput::class.java,
      kotlin.collections.emptySet(),
      "ProvisionedThroughput"
    )

  private val sSESpecificationAdapter: JsonAdapter<SSESpecification> =
    moshi.adapter(
      SSESpecification::class.java,
      kotlin.collections.emptySet(),
      "SSESpecification"
    )

  private val streamSpecificationAdapter: JsonAdapter<StreamSpecification> =
    moshi.adapter(
      StreamSpecification::class.java,
      kotlin.collections.emptySet(),
      "StreamSpecification"
    )

  /**
   * selectName returns a position in this list, and the branches 0 to 9 in fromJson depend on this
   * exact order. Positions 3 to 9 also map to mask bits 3 to 9.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "TableName",
      "KeySchema",
      "AttributeDefinitions",
      "GlobalSecondaryIndexes",
      "LocalSecondaryIndexes",
      "Tags",
      "BillingMode",
      "ProvisionedThroughput",
      "SSESpecification",
      "StreamSpecification"
    )

  @Volatile
  @Suppress("UNCHECKED_CAST")
  private var defaultConstructor: Constructor<CreateTable>? = null

  override fun toJson(writer: JsonWriter, value: CreateTable?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // Every key is written, optional ones included, and each value is handed to its delegate
      // even when it is null.
      writer.beginObject()
      writer.name("TableName")
      tableNameAdapter.toJson(writer,value.tableName)
      writer.name("KeySchema")
      keySchemaAdapter.toJson(writer,value.keySchema)
      writer.name("AttributeDefinitions")
      attributeDefinitionsAdapter.toJson(writer,value.attributeDefinitions)
      writer.name("GlobalSecondaryIndexes")
      globalSecondaryIndexesAdapter.toJson(writer,value.globalSecondaryIndexes)
      writer.name("LocalSecondaryIndexes")
      localSecondaryIndexesAdapter.toJson(writer,value.localSecondaryIndexes)
      writer.name("Tags")
      tagsAdapter.toJson(writer,value.tags)
      writer.name("BillingMode")
      billingModeAdapter.toJson(writer,value.billingMode)
      writer.name("ProvisionedThroughput")
      provisionedThroughputAdapter.toJson(writer,value.provisionedThroughput)
      writer.name("SSESpecification")
      sSESpecificationAdapter.toJson(writer,value.sSESpecification)
      writer.name("StreamSpecification")
      streamSpecificationAdapter.toJson(writer,value.streamSpecification)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CreateTable? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateTable>()
    }

    // All bits start set. Bits 0 to 2 belong to the required parameters and are never cleared,
    // while bits 3 to 9 are cleared as GlobalSecondaryIndexes through StreamSpecification are
    // read. A bit left set asks the synthetic constructor for that parameter's default.
    var mask0 = -1
    var tableName: TableName? = null
    var keySchema: List<KeySchema>? = null
    var attributeDefinitions: List<AttributeDefinition>? = null
    var globalSecondaryIndexes: List<GlobalSecondaryIndex>? = null
    var localSecondaryIndexes: List<LocalSecondaryIndex>? = null
    var tags: List<Tag>? = null
    var billingMode: BillingMode? = null
    var provisionedThroughput: ProvisionedThroughput? = null
    var sSESpecification: SSESpecification? = null
    var streamSpecification: StreamSpecification? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required properties do not touch the mask; the null checks after the loop test whether
        // they were present.
        0 -> tableName = tableNameAdapter.fromJson(reader)
        1 -> keySchema = keySchemaAdapter.fromJson(reader)
        2 -> attributeDefinitions = attributeDefinitionsAdapter.fromJson(reader)
        3 -> {
          globalSecondaryIndexes = globalSecondaryIndexesAdapter.fromJson(reader)
          // Clears bit 3. This branch and each branch below clear their bit even when the value
          // read is null, so an explicit null overrides the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          localSecondaryIndexes = localSecondaryIndexesAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          tags = tagsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          billingMode = billingModeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sSESpecification = sSESpecificationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          streamSpecification = streamSpecificationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also discards any nested arrays or objects under the unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // appendNullableError builds the message lazily, so one exception lists every missing required
    // key. A key present with a JSON null value is reported the same way as an absent one.
    var errorBuilder: StringBuilder? = null
    if (tableName == null) {
      errorBuilder = errorBuilder.appendNullableError("TableName")
    }
    if (keySchema == null) {
      errorBuilder = errorBuilder.appendNullableError("KeySchema")
    }
    if (attributeDefinitions == null) {
      errorBuilder = errorBuilder.appendNullableError("AttributeDefinitions")
    }
    if (errorBuilder != null) {
      // reader.path is read after endObject, so it reports the reader's position once the whole
      // object has been consumed.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffc07 means bits 3 to 9 are cleared and bits 0 to 2 are still set, so every optional
    // key was present. For example, if only Tags is missing, bit 5 stays set, the mask is
    // 0xfffffc27, and construction takes the reflective branch. The casts to the three required
    // types only narrow the type, because the null check above has already thrown if any of them
    // was null.
    return if (mask0 == 0xfffffc07.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      CreateTable(
        tableName = tableName as TableName,
        keySchema = keySchema as List<KeySchema>,
        attributeDefinitions = attributeDefinitions as List<AttributeDefinition>,
        globalSecondaryIndexes = globalSecondaryIndexes,
        localSecondaryIndexes = localSecondaryIndexes,
        tags = tags,
        billingMode = billingMode,
        provisionedThroughput = provisionedThroughput,
        sSESpecification = sSESpecification,
        streamSpecification = streamSpecification
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CreateTable> = this.defaultConstructor ?:
        CreateTable::class.java.getDeclaredConstructor(TableName::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            BillingMode::class.java,
            ProvisionedThroughput::class.java,
            SSESpecification::class.java,
            StreamSpecification::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        .also { this.defaultConstructor = it }
      // The arguments must line up with the getDeclaredConstructor parameter list: ten property
      // values, the mask as the Int, then null for the DefaultConstructorMarker. Bits 0 to 2 of
      // the mask are still set here, and the synthetic constructor acts on a bit only for a
      // parameter that declares a default.
      localConstructor.newInstance(
          tableName,
          keySchema,
          attributeDefinitions,
          globalSecondaryIndexes,
          localSecondaryIndexes,
          tags,
          billingMode,
          provisionedThroughput,
          sSESpecification,
          streamSpecification,
          mask0,
          null
      )
    }
  }
}
