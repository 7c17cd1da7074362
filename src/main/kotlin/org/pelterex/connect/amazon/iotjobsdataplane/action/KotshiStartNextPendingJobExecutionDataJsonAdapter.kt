/*
 * Converts StartNextPendingJobExecutionData to and from JSON. The status details go through a
 * Moshi map adapter with string keys and values, and the step timeout is read and written as a
 * long. Reading clears a mask bit for each key seen, even when its value is null. The regular
 * constructor is called only if both keys appeared; otherwise a reflective default-arguments
 * constructor is fetched once, cached and given the mask.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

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
@Suppress("DEPRECATION", "KotlinRedundantDiagnosticSuppress")
public class KotshiStartNextPendingJobExecutionDataJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<StartNextPendingJobExecutionData>("KotshiJsonAdapter(StartNextPendingJobExecutionData)") {
  private val statusDetailsAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "statusDetails")

  /**
   * Index 0 is statusDetails and index 1 is stepTimeoutInMinutes, matching mask bits 0 and 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("statusDetails", "stepTimeoutInMinutes")

  @Volatile
  private var constructorRef: Constructor<StartNextPendingJobExecutionData>? = null

  override fun toJson(writer: JsonWriter, `value`: StartNextPendingJobExecutionData?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("statusDetails")
    statusDetailsAdapter.toJson(writer, value.statusDetails)
    writer.name("stepTimeoutInMinutes")
    writer.value(value.stepTimeoutInMinutes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): StartNextPendingJobExecutionData? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<StartNextPendingJobExecutionData>()
    }
    var mask0 = -1
    var statusDetails: Map<String, String>? = null
    var stepTimeoutInMinutes: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          statusDetails = statusDetailsAdapter.fromJson(reader)
          // The bit is cleared even when the adapter returns null, so an explicit JSON null is
          // passed on instead of the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // nextLong throws on a null token, so a null is skipped instead and stepTimeoutInMinutes
          // stays null.
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
          stepTimeoutInMinutes = reader.nextLong()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -0x4 is 0xFFFFFFFC, so both keys must have been present. With only statusDetails the mask is
    // 0xFFFFFFFE, and the timeout takes its default through the reflective path.
    return if (mask0 == -0x4) StartNextPendingJobExecutionData(
      statusDetails = statusDetails,
      stepTimeoutInMinutes = stepTimeoutInMinutes,
    ) else {
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<StartNextPendingJobExecutionData> = this.constructorRef ?:
        StartNextPendingJobExecutionData::class.java.getDeclaredConstructor(Map::class.java,
        Long::class.javaObjectType, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // A set bit in the mask makes the constructor ignore the matching argument and use its
    // default; the trailing null fills the marker parameter.
    localConstructor.newInstance(
      statusDetails, 
      stepTimeoutInMinutes, 
      mask0, 
      null
    )!!
    }
  }
}
