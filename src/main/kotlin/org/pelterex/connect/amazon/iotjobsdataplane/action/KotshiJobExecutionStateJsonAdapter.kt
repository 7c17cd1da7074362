/*
 * Converts JobExecutionState to and from a JSON object with "status", "versionNumber" and
 * "statusDetails", using Moshi adapters for the status and the string map and writing the number
 * directly. fromJson collects each field into a local and skips unknown keys. It then checks that
 * status and versionNumber were found before building the object. Only statusDetails changes the
 * mask, so its presence alone decides which constructor is used.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecutionStatus
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiJobExecutionStateJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<JobExecutionState>("KotshiJsonAdapter(JobExecutionState)") {
  private val statusAdapter: JsonAdapter<JobExecutionStatus> =
      moshi.adapter<JobExecutionStatus>(JobExecutionStatus::class.java, emptySet(), "status")

  private val statusDetailsAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java,
      String::class.java, String::class.java), emptySet(), "statusDetails")

  private val options: JsonReader.Options =
      JsonReader.Options.of("status", "versionNumber", "statusDetails")

  @Volatile
  private var defaultConstructor: Constructor<JobExecutionState>? = null

  public override fun toJson(writer: JsonWriter, `value`: JobExecutionState?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("versionNumber")
    writer.value(value.versionNumber)
    writer.name("statusDetails")
    statusDetailsAdapter.toJson(writer, value.statusDetails)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): JobExecutionState? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

    // Each cleared bit marks a parameter that was read and must not take its default value
    var mask = -1
    var status: JobExecutionStatus? = null
    // Because this primitive starts at a placeholder 0, a separate flag records whether a number
    // was actually read.
    var versionNumber: Long = 0L
    var isSet_versionNumber: Boolean = false
    var statusDetails: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = statusAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null is consumed but leaves the flag false, so it is reported the same way
          // as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            versionNumber = reader.nextLong()
            isSet_versionNumber = true
          }
        }
        2 -> {
          statusDetails = statusDetailsAdapter.fromJson(reader)
          // Bit 2 is the third constructor parameter; status and versionNumber never clear their
          // bits because they are required and checked below instead.
          mask = mask and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {
          // Do nothing
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Problems are gathered before throwing, so an object lacking both fields produces one
    // JsonDataException that names status and versionNumber, followed by the reader's path.
    if (status == null) {
      errorBuilder = errorBuilder.appendNullableError("status")
    }
    if (!isSet_versionNumber) {
      errorBuilder = errorBuilder.appendNullableError("versionNumber")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -1 with bit 2 cleared is -5, meaning statusDetails was present, even if its value was null.
    return if (mask == -5) {
      JobExecutionState(
          status = status!!,
          versionNumber = versionNumber,
          statusDetails = statusDetails,
      )
    } else {
      // The synthetic constructor fills in defaults for the parameters whose mask bits are still set
      val localConstructor = defaultConstructor
          ?: JobExecutionState::class.java.getDeclaredConstructor(
              JobExecutionStatus::class.java,
              Long::class.javaPrimitiveType,
              Map::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).also { defaultConstructor = it }
      // Reached when statusDetails was absent and mask is still -1; status is known to be non-null
      // here after the checks above.
      localConstructor.newInstance(status, versionNumber, statusDetails, mask, null)
    }
  }
}
