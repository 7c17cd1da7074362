/*
 * Converts VpcConfiguration to and from a JSON object with three required fields, RoleARN,
 * SecurityGroupIds and SubnetIds, each read and written through an adapter obtained from Moshi.
 * fromJson matches names by their position in options and skips unknown names. Before calling the
 * constructor, it throws one JsonDataException listing every field that was absent or null. toJson
 * writes the three fields in that same order.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiVpcConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<VpcConfiguration>("KotshiJsonAdapter(VpcConfiguration)"){
  /**
   * If this adapter yields null for RoleARN, the required-field check after the loop still reports
   * it.
   */
  private val nonNullARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "RoleARN")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "SecurityGroupIds")

  /**
   * Same list type as the adapter above, held as a separate instance used only for SubnetIds.
   */
  private val nullableSubnetIdsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "SubnetIds")

  private val options: JsonReader.Options = JsonReader.Options.of("RoleARN", "SecurityGroupIds", "SubnetIds")

  override fun fromJson(reader: JsonReader): VpcConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<VpcConfiguration>()
    }

    var roleARN: ARN? = null
    var securityGroupIds: List<String>? = null
    var subnetIds: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the order in options: 0 is RoleARN, 1 is SecurityGroupIds, 2 is SubnetIds,
      // and -1 is any name not in the list.
      when (reader.selectName(options)) {
        0 -> {
          roleARN = nonNullARNAdapter.fromJson(reader)
        }
        1 -> {
          securityGroupIds = nullableListOfStringAdapter.fromJson(reader)
        }
        2 -> {
          subnetIds = nullableSubnetIdsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Each absent or null field is appended in turn. An object holding only RoleARN therefore
    // reports both SecurityGroupIds and SubnetIds in one message, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (roleARN == null) {
      errorBuilder = errorBuilder.appendNullableError("RoleARN")
    }
    if (securityGroupIds == null) {
      errorBuilder = errorBuilder.appendNullableError("SecurityGroupIds")
    }
    if (subnetIds == null) {
      errorBuilder = errorBuilder.appendNullableError("SubnetIds")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // These non-null assertions cannot fail, because the check above has already thrown for any
    // null field.
    return VpcConfiguration(roleARN!!,
        securityGroupIds!!,
        subnetIds!!)
  }

  override fun toJson(writer: JsonWriter, value: VpcConfiguration?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("RoleARN")
      nonNullARNAdapter.toJson(writer, value.RoleARN)
      writer.name("SecurityGroupIds")
      nullableListOfStringAdapter.toJson(writer, value.SecurityGroupIds)
      writer.name("SubnetIds")
      nullableSubnetIdsAdapter.toJson(writer, value.SubnetIds)
      writer.endObject()
    }
  }
}
