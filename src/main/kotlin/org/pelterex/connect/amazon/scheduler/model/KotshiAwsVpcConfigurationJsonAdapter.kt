/*
 * Maps AwsVpcConfiguration to and from a JSON object whose keys are "Subnets", "AssignPublicIp"
 * and "SecurityGroups". Each property is passed to a nested adapter that is looked up from the
 * Moshi instance once, at construction, and reused on every call. Reading accepts the keys in any
 * order, collects their values into local variables and skips unknown keys. Only after the object
 * closes does it check that subnets was read, and then it builds the result. A JSON null maps to a
 * Kotlin null in both directions.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [AwsVpcConfiguration].
 */
@InternalKotshiApi
internal class KotshiAwsVpcConfigurationJsonAdapter public constructor(moshi: Moshi) : NamedJsonAdapter<AwsVpcConfiguration>("KotshiJsonAdapter(AwsVpcConfiguration)") {
  /**
   * The list type is built at runtime because generic types are erased, and the last argument is
   * the property name that Moshi reports if the lookup fails.
   */
  private val subnetsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "subnets")

  private val assignPublicIpAdapter: JsonAdapter<AssignPublicIp?> = moshi.adapter(AssignPublicIp::class.java, emptySet(), "assignPublicIp")

  private val securityGroupsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "securityGroups")

  /**
   * Positions here are the indices that selectName returns in fromJson: Subnets is 0,
   * AssignPublicIp is 1 and SecurityGroups is 2. Reordering these names means renumbering the
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Subnets", "AssignPublicIp",
      "SecurityGroups")

  public override fun toJson(writer: JsonWriter, value: AwsVpcConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Subnets")
    this.subnetsAdapter.toJson(writer, value.subnets)
    writer.name("AssignPublicIp")
    this.assignPublicIpAdapter.toJson(writer, value.assignPublicIp)
    writer.name("SecurityGroups")
    this.securityGroupsAdapter.toJson(writer, value.securityGroups)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): AwsVpcConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AwsVpcConfiguration>()
    }
    var subnets: List<String>? = null
    var assignPublicIp: AssignPublicIp? = null
    var securityGroups: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      val index = reader.selectName(this.options)
      when (index) {
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> subnets = this.subnetsAdapter.fromJson(reader)

        1 -> assignPublicIp = this.assignPublicIpAdapter.fromJson(reader)

        2 -> securityGroups = this.securityGroupsAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Only subnets is required. For example, {} fails here, while a missing AssignPublicIp or
    // SecurityGroups key just leaves that property null.
    if (subnets == null) {
      errorBuilder = errorBuilder.appendNullableError("subnets", "Subnets")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // subnets cannot be null at this point, because the check above throws when it is.
    return AwsVpcConfiguration(
        subnets = subnets!!,
        assignPublicIp = assignPublicIp,
        securityGroups = securityGroups
    )
  }
}
