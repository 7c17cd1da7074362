/*
 * Converts ListMetrics values to and from JSON objects, in which every member is optional. Three
 * members are handled directly by the reader: IncludeLinkedAccounts as a boolean, OwningAccount as
 * a string, and the rest through delegate adapters from Moshi. Reading collects each seen member
 * into a local and clears its bit in a mask. It then calls the plain constructor only when all
 * seven members appeared, and otherwise calls the Kotlin defaults constructor, so that absent
 * members get their declared defaults. No member is required, so an empty object is valid.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.DimensionFilter
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.RecentlyActive
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiListMetricsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<ListMetrics>("KotshiJsonAdapter(ListMetrics)") {
  private val dimensionsAdapter: JsonAdapter<List<DimensionFilter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DimensionFilter::class.java), emptySet(), "Dimensions")

  private val metricNameAdapter: JsonAdapter<MetricName?> =
      moshi.adapter(MetricName::class.java, emptySet(), "MetricName")

  private val namespaceAdapter: JsonAdapter<Namespace?> =
      moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  private val nextTokenAdapter: JsonAdapter<NextToken?> =
      moshi.adapter(NextToken::class.java, emptySet(), "NextToken")

  private val recentlyActiveAdapter: JsonAdapter<RecentlyActive?> =
      moshi.adapter(RecentlyActive::class.java, emptySet(), "RecentlyActive")

  /**
   * Indices 0 to 6 returned by selectName follow this order, which is also the constructor
   * parameter order and hence each member's mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Dimensions", "IncludeLinkedAccounts", "MetricName", "Namespace", "NextToken", "OwningAccount", "RecentlyActive")

  @Volatile
  private var defaultConstructor: Constructor<ListMetrics>? = null

  /**
   * Emits all seven members in order, leaving null members to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ListMetrics?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Dimensions")
    dimensionsAdapter.toJson(writer, value.Dimensions)
    writer.name("IncludeLinkedAccounts")
    writer.value(value.IncludeLinkedAccounts)
    writer.name("MetricName")
    metricNameAdapter.toJson(writer, value.MetricName)
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value.Namespace)
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.name("OwningAccount")
    writer.value(value.OwningAccount)
    writer.name("RecentlyActive")
    recentlyActiveAdapter.toJson(writer, value.RecentlyActive)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ListMetrics? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ListMetrics>()
    }
    // Bit n stands for constructor parameter n, from Dimensions at bit 0 to RecentlyActive at bit
    // 6. A cleared bit means the key was present, even if its value was null.
    var mask: Int = -1
    var dimensions: List<DimensionFilter>? = null
    var includeLinkedAccounts: Boolean? = null
    var metricName: MetricName? = null
    var namespace: Namespace? = null
    var nextToken: NextToken? = null
    var owningAccount: String? = null
    var recentlyActive: RecentlyActive? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dimensions = dimensionsAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null is skipped but the bit is still cleared below, so
          // {"IncludeLinkedAccounts":null} yields null rather than the declared default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            includeLinkedAccounts = reader.nextBoolean()
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          metricName = metricNameAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          namespace = namespaceAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextString also accepts a JSON number and returns its text form.
            owningAccount = reader.nextString()
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          recentlyActive = recentlyActiveAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // An unmatched name is still pending after selectName, so it must be skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has the seven low bits cleared, meaning every member was present. For example,
    // {"Namespace":"x"} gives -1 & 0xfffffff7 = 0xfffffff7, which takes the reflective branch, and
    // an empty object keeps -1 and receives all seven defaults.
    return if (mask == 0xffffff80.toInt()) {
      ListMetrics(
          Dimensions = dimensions,
          IncludeLinkedAccounts = includeLinkedAccounts,
          MetricName = metricName,
          Namespace = namespace,
          NextToken = nextToken,
          OwningAccount = owningAccount,
          RecentlyActive = recentlyActive
      )
    } else {
      // The synthetic signature lists IncludeLinkedAccounts as a boxed Boolean, because the
      // parameter is nullable. The last two slots take the mask and a null marker.
      val localConstructor = defaultConstructor ?: ListMetrics::class.java.getDeclaredConstructor(List::class.java, Boolean::class.javaObjectType, MetricName::class.java, Namespace::class.java, NextToken::class.java, String::class.java, RecentlyActive::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      localConstructor.newInstance(
          dimensions,
          includeLinkedAccounts,
          metricName,
          namespace,
          nextToken,
          owningAccount,
          recentlyActive,
          mask,
          null
      )
    }
  }
}
