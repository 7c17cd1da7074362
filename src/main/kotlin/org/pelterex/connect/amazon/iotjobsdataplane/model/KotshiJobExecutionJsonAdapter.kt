/*
 * Converts a JobExecution to and from a JSON object with camel-case members. Six values have their
 * own types: the job id, the status, the status details and the three timestamps. These go through
 * adapters obtained from Moshi at construction, while plain strings and numbers are read and
 * written directly. Every field is optional, so fromJson never fails on a missing member. It
 * gathers values into locals in any order, skips unknown members and builds the object after the
 * closing brace.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiJobExecutionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<JobExecution>("KotshiJsonAdapter(JobExecution)") {
  /**
   * Nested adapters are resolved once per instance. If Moshi has none for one of these types,
   * building this adapter fails, and the last argument names the field in that error.
   */
  private val jobIdAdapter: JsonAdapter<JobId> = moshi.adapter(JobId::class.java, emptySet(), "jobId")

  private val statusAdapter: JsonAdapter<JobExecutionStatus> = moshi.adapter(JobExecutionStatus::class.java, emptySet(), "status")

  /**
   * A parameterized Map<String, String> type is needed so Moshi returns a map adapter with string
   * keys and values rather than one for a raw Map.
   */
  private val statusDetailsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "statusDetails")

  /**
   * The three timestamp fields share the Timestamp type, but each keeps its own adapter reference.
   */
  private val queuedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "queuedAt")

  private val startedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "startedAt")

  private val lastUpdatedAtAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastUpdatedAt")

  /**
   * This order fixes the selectName indices used in fromJson, from jobId at 0 to jobDocument at 9.
   * The list and the branches must change together.
   */
  private val options = JsonReader.Options.of("jobId", "thingName", "status", "statusDetails", "queuedAt", "startedAt", "lastUpdatedAt", "versionNumber", "executionNumber", "jobDocument")

  override fun toJson(writer: JsonWriter, value: JobExecution?) {
    // A null JobExecution is written as a single JSON null, not as an object of nulls.
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // For typed values the member name is written first, then the field's adapter writes the
    // value, including how it writes a null.
    writer.name("jobId")
    jobIdAdapter.toJson(writer, value.jobId)
    writer.name("thingName").value(value.thingName)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("statusDetails")
    statusDetailsAdapter.toJson(writer, value.statusDetails)
    writer.name("queuedAt")
    queuedAtAdapter.toJson(writer, value.queuedAt)
    writer.name("startedAt")
    startedAtAdapter.toJson(writer, value.startedAt)
    writer.name("lastUpdatedAt")
    lastUpdatedAtAdapter.toJson(writer, value.lastUpdatedAt)
    // Longs go through value(Number?), so a null becomes JSON null, or is dropped when the writer
    // skips nulls.
    writer.name("versionNumber").value(value.versionNumber)
    writer.name("executionNumber").value(value.executionNumber)
    writer.name("jobDocument").value(value.jobDocument)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): JobExecution? {
    // A top-level JSON null returns null without reading an object.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var jobId: JobId? = null
    var thingName: String? = null
    var status: JobExecutionStatus? = null
    var statusDetails: Map<String, String>? = null
    var queuedAt: Timestamp? = null
    var startedAt: Timestamp? = null
    var lastUpdatedAt: Timestamp? = null
    var versionNumber: Long? = null
    var executionNumber: Long? = null
    var jobDocument: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the member's index in options, or -1 for a name not in it.
      when (reader.selectName(options)) {
        0 -> jobId = jobIdAdapter.fromJson(reader)
        1 -> thingName = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> status = statusAdapter.fromJson(reader)
        3 -> statusDetails = statusDetailsAdapter.fromJson(reader)
        4 -> queuedAt = queuedAtAdapter.fromJson(reader)
        5 -> startedAt = startedAtAdapter.fromJson(reader)
        6 -> lastUpdatedAt = lastUpdatedAtAdapter.fromJson(reader)
        // Version and execution numbers must fit a Long. A fractional or non-numeric value throws.
        7 -> versionNumber = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        8 -> executionNumber = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        // jobDocument is read as a plain string, so an object in that position throws rather than
        // being kept as text.
        9 -> jobDocument = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          // Unknown members are skipped with any nested value, keeping the reader positioned on
          // the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A member sent twice keeps its last value. For example, versionNumber 1 followed by
    // versionNumber 2 gives versionNumber 2. Any member never seen stays null.
    return JobExecution(jobId = jobId, thingName = thingName, status = status, statusDetails = statusDetails, queuedAt = queuedAt, startedAt = startedAt, lastUpdatedAt = lastUpdatedAt, versionNumber = versionNumber, executionNumber = executionNumber, jobDocument = jobDocument)
  }
}
