/*
 * Converts PendingJobExecutions to and from JSON, handing each of its two lists of
 * JobExecutionSummary to a Moshi list adapter. That adapter in turn resolves the element adapter.
 * Reading marks in a bit mask which lists arrived non-null. If both did, the regular constructor
 * runs; otherwise a cached reflective default-arguments constructor receives the mask, so the
 * missing lists take their defaults.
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
public class KotshiPendingJobExecutionsJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<PendingJobExecutions>("KotshiJsonAdapter(PendingJobExecutions)") {
  private val inProgressJobsAdapter: JsonAdapter<List<JobExecutionSummary>?> =
      moshi.adapter<List<JobExecutionSummary>?>(Types.newParameterizedType(List::class.java,
      JobExecutionSummary::class.java), emptySet(), "inProgressJobs")

  private val queuedJobsAdapter: JsonAdapter<List<JobExecutionSummary>?> =
      moshi.adapter<List<JobExecutionSummary>?>(Types.newParameterizedType(List::class.java,
      JobExecutionSummary::class.java), emptySet(), "queuedJobs")

  /**
   * Option 0 is inProgressJobs and option 1 is queuedJobs, matching mask bits 0 and 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inProgressJobs", "queuedJobs")

  @Volatile
  private var constructorRef: Constructor<PendingJobExecutions>? = null

  override fun toJson(writer: JsonWriter, `value`: PendingJobExecutions?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("inProgressJobs")
    inProgressJobsAdapter.toJson(writer, value.inProgressJobs)
    writer.name("queuedJobs")
    queuedJobsAdapter.toJson(writer, value.queuedJobs)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PendingJobExecutions? {
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<PendingJobExecutions>()
    }
    var mask0 = 0
    // Bit 0 stands for inProgressJobs and bit 1 for queuedJobs; a bit that stays set means the
    // default is used.
    mask0 = -1
    var inProgressJobs: List<JobExecutionSummary>? = null
    var queuedJobs: List<JobExecutionSummary>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null value keeps the constructor default
          inProgressJobs = inProgressJobsAdapter.fromJson(reader)?.also {
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
        1 -> {
          // As above, a null list leaves bit 1 set, so a JSON null and an absent key both lead to
          // the default.
          queuedJobs = queuedJobsAdapter.fromJson(reader)?.also {
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -0x4 is 0xFFFFFFFC. It is reached only when both bits were cleared, and that happens only
    // when both lists were read non-null, so the `!!` here cannot fail. With only queuedJobs
    // given, the mask is 0xFFFFFFFE, and the reflective path supplies the default for
    // inProgressJobs.
    return if (mask0 == -0x4) PendingJobExecutions(
      inProgressJobs = inProgressJobs!!,
      queuedJobs = queuedJobs!!,
    ) else {
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PendingJobExecutions> = this.constructorRef ?:
        PendingJobExecutions::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // The null after the mask fills the marker parameter that the synthetic constructor's
    // signature requires.
    localConstructor.newInstance(
      inProgressJobs, 
      queuedJobs, 
      mask0, 
      null
    )!!
    }
  }
}
