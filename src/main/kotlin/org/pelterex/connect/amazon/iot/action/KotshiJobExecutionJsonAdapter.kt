/*
 * Serializes JobExecution with Moshi, passing typed fields to adapters taken from the Moshi
 * instance at construction and writing Boolean and Long fields directly. fromJson gathers eleven
 * nullable values and records which keys appeared in a bit mask. If every key appeared, it calls
 * the constructor with all arguments; otherwise it calls the Kotlin defaults constructor through
 * reflection so absent properties take their declared defaults. That reflective constructor is
 * looked up once and then cached.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiJobExecutionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<JobExecution>("KotshiJsonAdapter(JobExecution)") {
  /**
   * Each nested adapter is resolved once here and reused for every call; the string argument only
   * labels adapter lookup errors.
   */
  private val jobIdAdapter: JsonAdapter<JobId> = moshi.adapter(JobId::class.java, kotlin.collections.emptySet(), "jobId")

  private val statusAdapter: JsonAdapter<JobExecutionStatus> = moshi.adapter(JobExecutionStatus::class.java, kotlin.collections.emptySet(), "status")

  private val statusDetailsAdapter: JsonAdapter<JobExecutionStatusDetails> = moshi.adapter(JobExecutionStatusDetails::class.java, kotlin.collections.emptySet(), "statusDetails")

  private val thingArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "thingArn")

  private val queuedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "queuedAt")

  private val startedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "startedAt")

  private val lastUpdatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, kotlin.collections.emptySet(), "lastUpdatedAt")

  /**
   * This index order sets the case numbers in fromJson and the mask bit each key clears: jobId is
   * bit 0, and so on up to approximateSecondsBeforeTimedOut at bit 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "jobId",
      "status",
      "forceCanceled",
      "statusDetails",
      "thingArn",
      "queuedAt",
      "startedAt",
      "lastUpdatedAt",
      "executionNumber",
      "versionNumber",
      "approximateSecondsBeforeTimedOut")

  @InternalKotshiApi
  @Volatile
  private var defaultConstructor: Constructor<JobExecution>? = null

  override fun toJson(writer: JsonWriter, value: JobExecution?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("jobId")
    jobIdAdapter.toJson(writer, value.jobId)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    // forceCanceled and the three Long fields go through JsonWriter.value, which writes JSON null
    // when the boxed value is null.
    writer.name("forceCanceled").value(value.forceCanceled)
    writer.name("statusDetails")
    statusDetailsAdapter.toJson(writer, value.statusDetails)
    writer.name("thingArn")
    thingArnAdapter.toJson(writer, value.thingArn)
    writer.name("queuedAt")
    queuedAtAdapter.toJson(writer, value.queuedAt)
    writer.name("startedAt")
    startedAtAdapter.toJson(writer, value.startedAt)
    writer.name("lastUpdatedAt")
    lastUpdatedAtAdapter.toJson(writer, value.lastUpdatedAt)
    writer.name("executionNumber").value(value.executionNumber)
    writer.name("versionNumber").value(value.versionNumber)
    writer.name("approximateSecondsBeforeTimedOut").value(value.approximateSecondsBeforeTimedOut)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JobExecution? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<JobExecution>()
    }

    // mask0 starts with all bits set. Reading a key clears its bit, so any bit still set among the
    // low eleven marks a parameter that takes its default.
    var mask0 = -1
    var jobId_: JobId? = null
    var status_: JobExecutionStatus? = null
    var forceCanceled_: Boolean? = null
    var statusDetails_: JobExecutionStatusDetails? = null
    var thingArn_: ARN? = null
    var queuedAt_: Timestamp? = null
    var startedAt_: Timestamp? = null
    var lastUpdatedAt_: Timestamp? = null
    var executionNumber_: Long? = null
    var versionNumber_: Long? = null
    var approximateSecondsBeforeTimedOut_: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          jobId_ = jobIdAdapter.fromJson(reader)
          // 0xFFFFFFFE clears bit 0; the later cases clear bits 1 through 10 in options order.
          mask0 = mask0 and 0XFFFFFFFE.toInt()
        }

        1 -> {
          status_ = statusAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFFD.toInt()
        }

        2 -> {
          // A JSON null is skipped but the bit is still cleared, so the property becomes null
          // instead of taking its default value.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            forceCanceled_ = reader.nextBoolean()
          }
          mask0 = mask0 and 0XFFFFFFFB.toInt()
        }

        3 -> {
          statusDetails_ = statusDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFF7.toInt()
        }

        4 -> {
          thingArn_ = thingArnAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFEF.toInt()
        }

        5 -> {
          queuedAt_ = queuedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFDF.toInt()
        }

        6 -> {
          startedAt_ = startedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFFBF.toInt()
        }

        7 -> {
          lastUpdatedAt_ = lastUpdatedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0XFFFFFF7F.toInt()
        }

        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            executionNumber_ = reader.nextLong()
          }
          mask0 = mask0 and 0XFFFFFEFF.toInt()
        }

        9 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            versionNumber_ = reader.nextLong()
          }
          mask0 = mask0 and 0XFFFFFDFF.toInt()
        }

        10 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            approximateSecondsBeforeTimedOut_ = reader.nextLong()
          }
          mask0 = mask0 and 0XFFFFFBFF.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFF800 has exactly the low eleven bits cleared, meaning every key was present. For
    // example, a body with only jobId and status leaves 0xFFFFFFFC, which takes the defaults path.
    return if (mask0 == 0XFFFFF800.toInt()) {
      JobExecution(
          jobId = jobId_,
          status = status_,
          forceCanceled = forceCanceled_,
          statusDetails = statusDetails_,
          thingArn = thingArn_,
          queuedAt = queuedAt_,
          startedAt = startedAt_,
          lastUpdatedAt = lastUpdatedAt_,
          executionNumber = executionNumber_,
          versionNumber = versionNumber_,
          approximateSecondsBeforeTimedOut = approximateSecondsBeforeTimedOut_
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        // The parameters are the eleven properties in declaration order, then the Int mask of
        // which ones to default, then the DefaultConstructorMarker that the defaults constructor
        // requires.
        localConstructor = JobExecution::class.java.getDeclaredConstructor(
            JobId::class.java,
            JobExecutionStatus::class.java,
            Boolean::class.javaObjectType,
            JobExecutionStatusDetails::class.java,
            ARN::class.java,
            Timestamp::class.java,
            Timestamp::class.java,
            Timestamp::class.java,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType!!,
            DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      // Passing mask0 tells the constructor which slots to replace with defaults; the null values
      // given for those slots are ignored.
      localConstructor.newInstance(
          jobId_, status_, forceCanceled_, statusDetails_, thingArn_, queuedAt_, startedAt_, lastUpdatedAt_, executionNumber_, versionNumber_, approximateSecondsBeforeTimedOut_,
          mask0, /* DefaultConstructorMarker */ null)
    }
  }
}
