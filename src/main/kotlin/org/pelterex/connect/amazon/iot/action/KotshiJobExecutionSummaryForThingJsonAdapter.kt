/*
 * Converts JobExecutionSummaryForThing, which pairs a jobId with a jobExecutionSummary, using
 * JobId and JobExecutionSummary adapters taken from Moshi. Unlike the mask-based adapters,
 * fromJson has no defaults path: both fields are required. Any missing field, or one whose nested
 * adapter returns null, is gathered into one JsonDataException after the object is fully read.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.iot.model.JobId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiJobExecutionSummaryForThingJsonAdapter(moshi: Moshi) : NamedJsonAdapter<JobExecutionSummaryForThing>("KotshiJsonAdapter(JobExecutionSummaryForThing)") {
  private val jobIdAdapter: JsonAdapter<JobId> = moshi.adapter(JobId::class.java, kotlin.collections.emptySet(), "jobId")

  private val jobExecutionSummaryAdapter: JsonAdapter<JobExecutionSummary> = moshi.adapter(JobExecutionSummary::class.java, kotlin.collections.emptySet(), "jobExecutionSummary")

  /**
   * Index 0 is jobId and index 1 is jobExecutionSummary; any other key gets -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("jobId", "jobExecutionSummary")

  override fun toJson(writer: JsonWriter, value: JobExecutionSummaryForThing?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("jobId")
    jobIdAdapter.toJson(writer, value.jobId)
    writer.name("jobExecutionSummary")
    jobExecutionSummaryAdapter.toJson(writer, value.jobExecutionSummary)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JobExecutionSummaryForThing? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<JobExecutionSummaryForThing>()
    }

    var jobId_: JobId? = null
    var jobExecutionSummary_: JobExecutionSummary? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          jobId_ = jobIdAdapter.fromJson(reader)
        }

        1 -> {
          jobExecutionSummary_ = jobExecutionSummaryAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Errors are collected so one message names every missing field. For example, {} names both
    // jobId and jobExecutionSummary and then adds the reader path.
    var errorBuilder: StringBuilder? = null
    if (jobId_ == null) {
      errorBuilder = errorBuilder.appendNullableError("jobId")
    }
    if (jobExecutionSummary_ == null) {
      errorBuilder = errorBuilder.appendNullableError("jobExecutionSummary")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // These non-null assertions cannot fail here, because any null has already caused the throw
    // above.
    return JobExecutionSummaryForThing(
      jobId_!!,
      jobExecutionSummary_!!
    )
  }
}
