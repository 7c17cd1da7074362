/*
 * Converts PutMetricData values to and from JSON objects through Moshi, with Kotshi supplying
 * helper calls. Writing emits the four properties in a fixed order and hands Namespace and both
 * lists to adapters resolved from the Moshi instance at construction. Reading fills one local per
 * known property, skips unknown names, rejects input without a Namespace, and records in a bit
 * mask which defaulted properties appeared. That mask picks between the plain constructor and a
 * reflective defaults constructor, which is looked up on first need and then kept in a field
 * shared by later calls.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.EntityMetricData
import org.pelterex.connect.amazon.cloudwatch.model.MetricDatum
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiPutMetricDataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PutMetricData>("KotshiJsonAdapter(PutMetricData)") {
  /**
   * Nested adapters are resolved once, when this adapter is built, and reused by every read and
   * write.
   */
  private val namespaceAdapter: JsonAdapter<Namespace> = moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  /**
   * Types.newParameterizedType gives Moshi the full List<EntityMetricData> type instead of a raw
   * List, so the elements are read as EntityMetricData.
   */
  private val entityMetricDataAdapter: JsonAdapter<List<EntityMetricData>?> = moshi.adapter(Types.newParameterizedType(List::class.java, EntityMetricData::class.java), emptySet(), "EntityMetricData")

  private val metricDataAdapter: JsonAdapter<List<MetricDatum>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MetricDatum::class.java), emptySet(), "MetricData")

  /**
   * Each name's position here is the index selectName returns, which is the branch number in
   * fromJson, so reordering these names means reordering the when cases too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Namespace",
      "EntityMetricData",
      "MetricData",
      "StrictEntityValidation")

  @Volatile
  private var defaultConstructor: Constructor<PutMetricData>? = null

  /**
   * Null becomes a JSON null; otherwise all four names are written even when a value is null, and
   * the writer's own settings decide whether null entries reach the output.
   */
  override fun toJson(writer: JsonWriter, value_: PutMetricData?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value_.namespace)
    writer.name("EntityMetricData")
    entityMetricDataAdapter.toJson(writer, value_.entityMetricData)
    writer.name("MetricData")
    metricDataAdapter.toJson(writer, value_.metricData)
    writer.name("StrictEntityValidation")
        .value(value_.strictEntityValidation)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PutMetricData? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PutMetricData>()
    }
    // -1 sets every bit, meaning "use the default" for every parameter; bits 1, 2 and 3 are
    // cleared as EntityMetricData, MetricData and StrictEntityValidation are read, while Namespace
    // gets no bit because it is checked as required below.
    var _mask = -1
    var namespace: Namespace? = null
    var entityMetricData: List<EntityMetricData>? = null
    var metricData: List<MetricDatum>? = null
    var strictEntityValidation: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> namespace = namespaceAdapter.fromJson(reader)
        1 -> {
          entityMetricData = entityMetricDataAdapter.fromJson(reader)
          _mask = _mask and 0xfffffffdL.toInt()
        }
        2 -> {
          metricData = metricDataAdapter.fromJson(reader)
          _mask = _mask and 0xfffffffbL.toInt()
        }
        3 -> {
          // An explicit null is consumed without assignment, yet the bit is still cleared below,
          // so null is passed instead of the parameter's default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            strictEntityValidation = reader.nextBoolean()
          }
          _mask = _mask and 0xfffffff7L.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // appendNullableError gathers the name of each required property that is absent or null, and
    // one exception then reports them all with the reader's path.
    var _missingProperties: StringBuilder? = null
    if (namespace == null) {
      _missingProperties = _missingProperties.appendNullableError("Namespace")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // Clearing all three bits gives 0xfffffff1. With only Namespace and MetricData present the
    // mask is 0xfffffffb: bits 1 and 3 stay set, so the defaults constructor fills
    // EntityMetricData and StrictEntityValidation.
    val _result = if (_mask == 0xfffffff1L.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          PutMetricData(namespace!!, entityMetricData, metricData, strictEntityValidation)
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("DEPRECATION")
          val localConstructor: Constructor<PutMetricData> = this.defaultConstructor ?: PutMetricData::class.java.getDeclaredConstructor(Namespace::class.java, List::class.java, List::class.java, java.lang.Boolean::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
          // The trailing null fills the DefaultConstructorMarker slot, and the mask tells the
          // synthetic constructor which arguments to replace with defaults.
          localConstructor.newInstance(namespace, entityMetricData, metricData, strictEntityValidation, _mask, null)
        }
    return _result
  }
}
