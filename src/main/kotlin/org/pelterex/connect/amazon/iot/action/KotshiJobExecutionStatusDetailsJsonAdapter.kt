/*
 * Reads and writes JobExecutionStatusDetails as an object with one detailsMap field of
 * string-to-string entries. fromJson uses the same presence mask as the JobExecution adapter. If
 * detailsMap appeared, it calls the primary constructor; otherwise it calls a cached reflective
 * defaults constructor so the class supplies its own default.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiJobExecutionStatusDetailsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<JobExecutionStatusDetails>("KotshiJsonAdapter(JobExecutionStatusDetails)") {
  /**
   * Types.newParameterizedType builds the Map<String, String> type, so Moshi returns a map adapter
   * with String keys and values.
   */
  private val detailsMapAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), kotlin.collections.emptySet(), "detailsMap")

  private val options: JsonReader.Options = JsonReader.Options.of("detailsMap")

  @InternalKotshiApi
  @Volatile
  private var defaultConstructor: Constructor<JobExecutionStatusDetails>? = null

  override fun toJson(writer: JsonWriter, value: JobExecutionStatusDetails?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("detailsMap")
    detailsMapAdapter.toJson(writer, value.detailsMap)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JobExecutionStatusDetails? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<JobExecutionStatusDetails>()
    }

    // Only bit 0 is used. It is cleared whenever detailsMap appears, even if the value is JSON
    // null.
    var mask0 = -1
    var detailsMap_: Map<String, String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          detailsMap_ = detailsMapAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFFE.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFE means the key was read. An empty object {} keeps -1 and goes to the defaults
    // path.
    return if (mask0 == 0XFFFFFFFE.toInt()) {
      JobExecutionStatusDetails(
          detailsMap = detailsMap_
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        // The signature is the Map parameter, the Int default mask and the
        // DefaultConstructorMarker; it is looked up once and stored for later calls.
        localConstructor = JobExecutionStatusDetails::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType!!,
            DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          detailsMap_,
          mask0, /* DefaultConstructorMarker */ null)
    }
  }
}
