/*
 * Maps the request and reply classes of the jobs data plane to their JSON adapters for Moshi.
 * Moshi calls create for each type it needs. This object answers only for the six listed classes
 * and returns null otherwise, which lets Moshi try its next factory. Each adapter it builds
 * receives the same Moshi instance, so it can look up adapters for its nested fields.
 */
package org.pelterex.connect.amazon.iotjobsdataplane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of the IoT jobs data plane.
 */
object KotshiIotJobsDataPlaneJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops type arguments, so List<JobExecution> becomes List and is not matched here.
    val rawType = Types.getRawType(type)
    // Any qualifier annotation makes this factory decline the type.
    if (annotations.isNotEmpty()) return null
    // Each match builds a new adapter. Moshi keeps the result for reuse, so this normally runs
    // once per class and Moshi instance.
    return when (rawType) {
      org.pelterex.connect.amazon.iotjobsdataplane.action.DescribedJobExecution::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.action.KotshiDescribedJobExecutionJsonAdapter(moshi)
      org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecution::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.model.KotshiJobExecutionJsonAdapter(moshi)
      org.pelterex.connect.amazon.iotjobsdataplane.action.JobExecutionState::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.action.KotshiJobExecutionStateJsonAdapter(moshi)
      org.pelterex.connect.amazon.iotjobsdataplane.action.JobExecutionSummary::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.action.KotshiJobExecutionSummaryJsonAdapter(moshi)
      org.pelterex.connect.amazon.iotjobsdataplane.action.PendingJobExecutions::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.action.KotshiPendingJobExecutionsJsonAdapter(moshi)
      org.pelterex.connect.amazon.iotjobsdataplane.action.StartNextPendingJobExecutionData::class.java -> org.pelterex.connect.amazon.iotjobsdataplane.action.KotshiStartNextPendingJobExecutionDataJsonAdapter(moshi)
      else -> null
    }
  }
}
