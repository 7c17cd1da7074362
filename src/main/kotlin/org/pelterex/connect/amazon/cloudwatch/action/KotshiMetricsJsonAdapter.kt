/*
 * Converts Metrics values to and from JSON, with Metrics as the required list and NextToken and
 * OwningAccounts as optional members. fromJson reads the members through delegate adapters,
 * rejects a missing or null Metrics list, and uses a bit mask to choose between the plain
 * constructor and the Kotlin defaults constructor. The defaults constructor supplies declared
 * defaults for whichever optional members were absent.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.Metric
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiMetricsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Metrics>("KotshiJsonAdapter(Metrics)") {
  private val metricsAdapter: JsonAdapter<List<Metric>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Metric::class.java), emptySet(), "Metrics")

  private val nextTokenAdapter: JsonAdapter<NextToken?> =
      moshi.adapter(NextToken::class.java, emptySet(), "NextToken")

  private val owningAccountsAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "OwningAccounts")

  private val options: JsonReader.Options = JsonReader.Options.of("Metrics", "NextToken", "OwningAccounts")

  @Volatile
  private var defaultConstructor: Constructor<Metrics>? = null

  /**
   * All three members are written; null optional members follow the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value: Metrics?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Metrics")
    metricsAdapter.toJson(writer, value.Metrics)
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.name("OwningAccounts")
    owningAccountsAdapter.toJson(writer, value.OwningAccounts)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Metrics? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Metrics>()
    }
    // Bit 1 marks NextToken and bit 2 marks OwningAccounts; bit 0 belongs to the required Metrics
    // list and stays set.
    var mask: Int = -1
    var metrics: List<Metric>? = null
    var nextToken: NextToken? = null
    var owningAccounts: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // No bit is cleared for Metrics because it is required; a JSON null here leaves metrics
          // null and is reported below.
          metrics = metricsAdapter.fromJson(reader)
        }
        1 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          owningAccounts = owningAccountsAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // selectName does not consume an unmatched name, so it is skipped before its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing or null Metrics raises JsonDataException naming the member and the reader path.
    if (metrics == null) {
      errorBuilder = errorBuilder.appendNullableError("Metrics")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. If only Metrics is present, the mask stays -1
    // and the defaults constructor fills both optional members.
    return if (mask == 0xfffffff9.toInt()) {
      Metrics(
          Metrics = metrics!!,
          NextToken = nextToken,
          OwningAccounts = owningAccounts
      )
    } else {
      // Signature order is the three members, then the int mask, then the DefaultConstructorMarker
      // slot that receives null.
      val localConstructor = defaultConstructor ?: Metrics::class.java.getDeclaredConstructor(List::class.java, NextToken::class.java, List::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      localConstructor.newInstance(
          metrics,
          nextToken,
          owningAccounts,
          mask,
          null
      )
    }
  }
}
