/*
 * Converts Job to and from a JSON object with ten camel-case keys. Eight values use adapters
 * fetched from Moshi when this adapter is built, including one for List<ARN>; status and
 * description are read and written as plain strings. Reading consumes keys in any order, ignores
 * unknown ones and requires only jobId. Every argument is always passed to Job, so its declared
 * defaults are never used. Because those defaults are all null, an absent key gives the same
 * result, and no mask or reflective constructor is needed.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.amazon.iot.model.TargetSelection
import org.pelterex.connect.amazon.iot.model.TimeoutConfig
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiJobJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Job>("KotshiJsonAdapter(Job)") {
  /**
   * jobId is the only field whose result is checked afterwards. If this adapter yields null,
   * fromJson ends with the missing-field error.
   */
  private val jobIdAdapter: JsonAdapter<JobId> = moshi.adapter(JobId::class.java, emptySet(), "jobId")

  private val jobArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "jobArn")

  private val targetSelectionAdapter: JsonAdapter<TargetSelection> = moshi.adapter(TargetSelection::class.java, emptySet(), "targetSelection")

  /**
   * Types.newParameterizedType builds List<ARN>, so Moshi returns a list adapter whose elements
   * use the ARN adapter.
   */
  private val targetsAdapter: JsonAdapter<List<ARN>> = moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "targets")

  private val timeoutConfigAdapter: JsonAdapter<TimeoutConfig> = moshi.adapter(TimeoutConfig::class.java, emptySet(), "timeoutConfig")

  private val createdAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "createdAt")

  private val lastUpdatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastUpdatedAt")

  private val completedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "completedAt")

  /**
   * Index order here must match the when branches in fromJson, from jobId at 0 to completedAt at
   * 9.
   */
  private val options = JsonReader.Options.of("jobId", "jobArn", "targetSelection", "status", "description", "targets", "timeoutConfig", "createdAt", "lastUpdatedAt", "completedAt")

  override fun toJson(writer: JsonWriter, value: Job?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("jobId")
    jobIdAdapter.toJson(writer, value.jobId)
    writer.name("jobArn")
    jobArnAdapter.toJson(writer, value.jobArn)
    writer.name("targetSelection")
    targetSelectionAdapter.toJson(writer, value.targetSelection)
    writer.name("status").value(value.status)
    writer.name("description").value(value.description)
    writer.name("targets")
    targetsAdapter.toJson(writer, value.targets)
    writer.name("timeoutConfig")
    timeoutConfigAdapter.toJson(writer, value.timeoutConfig)
    writer.name("createdAt")
    createdAtAdapter.toJson(writer, value.createdAt)
    writer.name("lastUpdatedAt")
    lastUpdatedAtAdapter.toJson(writer, value.lastUpdatedAt)
    writer.name("completedAt")
    completedAtAdapter.toJson(writer, value.completedAt)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Job? {
    // A JSON null in place of the object returns null, not an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    // Each local stays null until its key is read, so a key that is absent or appears with a JSON
    // null looks the same afterwards.
    var jobId: JobId? = null
    var jobArn: ARN? = null
    var targetSelection: TargetSelection? = null
    var status: String? = null
    var description: String? = null
    var targets: List<ARN>? = null
    var timeoutConfig: TimeoutConfig? = null
    var createdAt: Timestamp? = null
    var lastUpdatedAt: Timestamp? = null
    var completedAt: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> jobId = jobIdAdapter.fromJson(reader)
        1 -> jobArn = jobArnAdapter.fromJson(reader)
        2 -> targetSelection = targetSelectionAdapter.fromJson(reader)
        // The null is consumed explicitly, since nextString rejects a JSON null token.
        3 -> status = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        4 -> description = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // A missing or null targets key leaves the list null, not empty.
        5 -> targets = targetsAdapter.fromJson(reader)
        6 -> timeoutConfig = timeoutConfigAdapter.fromJson(reader)
        7 -> createdAt = createdAtAdapter.fromJson(reader)
        8 -> lastUpdatedAt = lastUpdatedAtAdapter.fromJson(reader)
        9 -> completedAt = completedAtAdapter.fromJson(reader)
        -1 -> {
          // The unknown name must be consumed before its value, or the reader would stay on the
          // name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // For example, {"status":"QUEUED"} ends with jobId null, so jobId is appended to the message.
    if (jobId == null) errorBuilder = errorBuilder.appendNullableError("jobId")
    if (errorBuilder != null) {
      // The reader's current path is appended to locate the failing object within larger input.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The throw above makes the non-null assertion hold; all other values pass through as read,
    // including null.
    return Job(jobId = jobId!!, jobArn = jobArn, targetSelection = targetSelection, status = status, description = description, targets = targets, timeoutConfig = timeoutConfig, createdAt = createdAt, lastUpdatedAt = lastUpdatedAt, completedAt = completedAt)
  }
}
