/*
 * Converts JobExecutionSummary objects to and from JSON objects through Moshi. The jobId and the
 * three timestamps go through adapters taken from the Moshi instance, and the two counters are
 * written and read as longs. Reading records in a bit mask which optional keys were seen. If every
 * one of them appeared, the regular constructor is called; otherwise the Kotlin default-arguments
 * constructor is looked up once by reflection, cached in a volatile field and called with that
 * mask. A missing or null jobId ends the read with a JsonDataException.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "KotlinRedundantDiagnosticSuppress")
public class KotshiJobExecutionSummaryJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<JobExecutionSummary>("KotshiJsonAdapter(JobExecutionSummary)") {
  /**
   * The last argument gives Moshi the property name to use in its error messages; one adapter
   * serves both reading and writing jobId.
   */
  private val jobIdAdapter: JsonAdapter<JobId?> = moshi.adapter<JobId?>(JobId::class.java, emptySet(), "jobId")

  private val queuedAtAdapter: JsonAdapter<Timestamp?> = moshi.adapter<Timestamp?>(Timestamp::class.java, emptySet(), "queuedAt")

  private val startedAtAdapter: JsonAdapter<Timestamp?> = moshi.adapter<Timestamp?>(Timestamp::class.java, emptySet(), "startedAt")

  private val lastUpdatedAtAdapter: JsonAdapter<Timestamp?> = moshi.adapter<Timestamp?>(Timestamp::class.java, emptySet(),
      "lastUpdatedAt")

  /**
   * The index order here is what the branches of fromJson match on, from 0 for jobId to 5 for
   * executionNumber, and it matches mask bits 0 to 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("jobId", "queuedAt", "startedAt", "lastUpdatedAt",
      "versionNumber", "executionNumber")

  /**
   * Caches the reflective default-arguments constructor; concurrent first reads may each look it
   * up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<JobExecutionSummary>? = null

  /**
   * Writes all six keys in a fixed order; how a null property comes out depends on the writer's
   * own null handling.
   */
  override fun toJson(writer: JsonWriter, `value`: JobExecutionSummary?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("jobId")
    jobIdAdapter.toJson(writer, value.jobId)
    writer.name("queuedAt")
    queuedAtAdapter.toJson(writer, value.queuedAt)
    writer.name("startedAt")
    startedAtAdapter.toJson(writer, value.startedAt)
    writer.name("lastUpdatedAt")
    lastUpdatedAtAdapter.toJson(writer, value.lastUpdatedAt)
    writer.name("versionNumber")
    writer.value(value.versionNumber)
    writer.name("executionNumber")
    writer.value(value.executionNumber)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JobExecutionSummary? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<JobExecutionSummary>()
    }
    // Every bit starts set, meaning "use the constructor default". Bit n is cleared once option n
    // is read, except bit 0 for jobId, which is never cleared.
    var mask0 = -1
    var jobId: JobId? = null
    var queuedAt: Timestamp? = null
    var startedAt: Timestamp? = null
    var lastUpdatedAt: Timestamp? = null
    var versionNumber: Long? = null
    var executionNumber: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          jobId = jobIdAdapter.fromJson(reader)
        }
        1 -> {
          queuedAt = queuedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          startedAt = startedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          lastUpdatedAt = lastUpdatedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null is consumed and leaves versionNumber null, yet the bit below is still
          // cleared, so null is passed explicitly instead of the default.
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
          versionNumber = reader.nextLong()
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
          executionNumber = reader.nextLong()
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name consumes a nested object or array whole, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only jobId is checked here: an absent key and an explicit null both leave it null and end
    // the read, with the reader path appended to the message.
    var CONSTRUCTOR_ERROR_BUILDER: StringBuilder? = null
    if (jobId == null) {
      CONSTRUCTOR_ERROR_BUILDER = CONSTRUCTOR_ERROR_BUILDER.appendNullableError("jobId")
    }
    if (CONSTRUCTOR_ERROR_BUILDER != null) {
      CONSTRUCTOR_ERROR_BUILDER.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(CONSTRUCTOR_ERROR_BUILDER.toString())
    }
    // -0x3f is 0xFFFFFFC1: bits 1 to 5 are cleared and bit 0 is still set, which happens only when
    // all five optional keys were present. For example, with only queuedAt and versionNumber the
    // mask is -1 and ~0x2 and ~0x10 = 0xFFFFFFED, so the reflective path runs and bits 2, 3 and 5
    // select the defaults for startedAt, lastUpdatedAt and executionNumber.
    return if (mask0 == -0x3f) JobExecutionSummary(
      jobId = jobId!!,
      queuedAt = queuedAt,
      startedAt = startedAt,
      lastUpdatedAt = lastUpdatedAt,
      versionNumber = versionNumber,
      executionNumber = executionNumber,
    ) else {
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<JobExecutionSummary> = this.constructorRef ?:
        JobExecutionSummary::class.java.getDeclaredConstructor(JobId::class.java,
        Timestamp::class.java, Timestamp::class.java, Timestamp::class.java, Long::class.javaObjectType,
        Long::class.javaObjectType,
        Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // The mask and a null marker fill the two extra parameters of the synthetic constructor; the
    // argument of any parameter whose bit is set is replaced by its default.
    localConstructor.newInstance(
      jobId,
      queuedAt,
      startedAt,
      lastUpdatedAt,
      versionNumber,
      executionNumber,
      mask0,
      null
    )!!
    }
  }
}
