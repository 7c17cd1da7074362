/*
 * Converts SchemaConfiguration to and from JSON, handling the four string properties inline and
 * passing Region and RoleARN to adapters from Moshi. Every property is optional: fromJson never
 * rejects a missing key. It records which keys it saw in a bitmask and uses that bitmask to choose
 * between the plain constructor and a cached reflective one that fills in defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Region
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiSchemaConfigurationJsonAdapter(moshi: Moshi): NamedJsonAdapter<SchemaConfiguration>("KotshiJsonAdapter(SchemaConfiguration)") {
  private val regionAdapter: JsonAdapter<Region?> = moshi.adapter(Region::class.java, kotlin.collections.emptySet(), "Region")
  private val roleARNAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "RoleARN")

  /**
   * Branch numbers in fromJson are positions in this list, so the order here and there must agree.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "CatalogId", 
    "DatabaseName", 
    "Region", 
    "RoleARN", 
    "TableName", 
    "VersionId")

  @Volatile
  private var defaultConstructor: Constructor<SchemaConfiguration>? = null

  /**
   * Writes all six keys in the same order as options; null-valued keys are kept or dropped by the
   * writer's own null setting.
   */
  override fun toJson(writer: JsonWriter, value: SchemaConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CatalogId")
    writer.value(value.catalogId)
    writer.name("DatabaseName")
    writer.value(value.databaseName)
    writer.name("Region")
    regionAdapter.toJson(writer, value.region)
    writer.name("RoleARN")
    roleARNAdapter.toJson(writer, value.roleARN)
    writer.name("TableName")
    writer.value(value.tableName)
    writer.name("VersionId")
    writer.value(value.versionId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SchemaConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var catalogId1: String? = null
    var databaseName1: String? = null
    var region1: Region? = null
    var roleARN1: ARN? = null
    var tableName1: String? = null
    var versionId1: String? = null
    // Bit n is cleared when key n is read, whether its value is null or not; an empty object
    // leaves mask0 at -1, so every property gets its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          catalogId1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          databaseName1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          region1 = regionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          roleARN1 = roleARNAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          tableName1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          versionId1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 cleared, meaning all six keys were present, so the plain
    // constructor needs no defaults. If only VersionId is missing, mask0 is 0xffffffe0 and the
    // reflective path supplies its default.
    val result: SchemaConfiguration = if (mask0 == 0xffffffc0.toInt()) {
      SchemaConfiguration(
        catalogId = catalogId1,
        databaseName = databaseName1,
        region = region1,
        roleARN = roleARN1,
        tableName = tableName1,
        versionId = versionId1
      )
    } else {
      // The constructor is cached after the first lookup, and the mask and a null
      // DefaultConstructorMarker follow the six values to match that constructor's signature.
      val localConstructor: Constructor<SchemaConfiguration> = this.defaultConstructor ?: SchemaConfiguration::class.java.getDeclaredConstructor(String::class.java, String::class.java, Region::class.java, ARN::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it}
      localConstructor.newInstance(
        catalogId1,
        databaseName1,
        region1,
        roleARN1,
        tableName1,
        versionId1,
        mask0,
        null)
    }
    return result
  }
}
