/*
 * Resolves Moshi adapters for the IoT request and reply classes. Moshi calls create with each type
 * it needs. The raw class is compared against the listed action and model classes: a match yields
 * a new Kotshi adapter, and anything else yields null so Moshi can consult its other factories and
 * built-in adapters. IotMoshi passes this object to ConnectMoshi. Adapters whose fields need
 * further conversion receive the Moshi instance; KotshiJobJsonAdapter, for example, uses it to
 * fetch its JobId, ARN, TargetSelection and Timestamp adapters.
 */
package org.pelterex.connect.amazon.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of IoT.
 */
object KotshiIotJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Only the erased class is compared, so a request for List<Job> is not matched here, while a
    // request for Job is.
    val rawType = Types.getRawType(type)
    // A type requested with qualifier annotations is declined, leaving it to a factory that
    // understands the qualifier.
    if (annotations.isNotEmpty()) return null
    // Each class appears once, so branch order does not matter. Adding a class needs both a branch
    // here and an adapter for it.
    return when (rawType) {
      org.pelterex.connect.amazon.iot.action.CertificateDescription::class.java -> org.pelterex.connect.amazon.iot.action.KotshiCertificateDescriptionJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.CreateJobData::class.java -> org.pelterex.connect.amazon.iot.action.KotshiCreateJobDataJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.CreateStreamData::class.java -> org.pelterex.connect.amazon.iot.action.KotshiCreateStreamDataJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.CreatedJob::class.java -> org.pelterex.connect.amazon.iot.action.KotshiCreatedJobJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.CreatedStream::class.java -> org.pelterex.connect.amazon.iot.action.KotshiCreatedStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.DescribedCertificate::class.java -> org.pelterex.connect.amazon.iot.action.KotshiDescribedCertificateJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.DescribedJobExecution::class.java -> org.pelterex.connect.amazon.iot.action.KotshiDescribedJobExecutionJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.DescribedJob::class.java -> org.pelterex.connect.amazon.iot.action.KotshiDescribedJobJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.DescribedStream::class.java -> org.pelterex.connect.amazon.iot.action.KotshiDescribedStreamJsonAdapter(moshi)
      // The IotEndpoint, S3Location and TimeoutConfig adapters are built without the Moshi
      // argument that the other adapters take.
      org.pelterex.connect.amazon.iot.action.IotEndpoint::class.java -> org.pelterex.connect.amazon.iot.action.KotshiIotEndpointJsonAdapter()
      org.pelterex.connect.amazon.iot.action.JobExecution::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobExecutionJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.JobExecutionStatusDetails::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobExecutionStatusDetailsJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.JobExecutionSummaryForThing::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobExecutionSummaryForThingJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.JobExecutionSummary::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobExecutionSummaryJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.JobExecutionsForThing::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobExecutionsForThingJsonAdapter(moshi)
      // Job maps to an adapter that throws JsonDataException when jobId is absent.
      org.pelterex.connect.amazon.iot.action.Job::class.java -> org.pelterex.connect.amazon.iot.action.KotshiJobJsonAdapter(moshi)
      // Model-package classes sit among the action classes; fully qualified names keep same-named
      // classes apart.
      org.pelterex.connect.amazon.iot.model.S3Location::class.java -> org.pelterex.connect.amazon.iot.model.KotshiS3LocationJsonAdapter()
      org.pelterex.connect.amazon.iot.model.StreamFile::class.java -> org.pelterex.connect.amazon.iot.model.KotshiStreamFileJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.StreamInfo::class.java -> org.pelterex.connect.amazon.iot.action.KotshiStreamInfoJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.StreamSummary::class.java -> org.pelterex.connect.amazon.iot.action.KotshiStreamSummaryJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.Streams::class.java -> org.pelterex.connect.amazon.iot.action.KotshiStreamsJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.model.TimeoutConfig::class.java -> org.pelterex.connect.amazon.iot.model.KotshiTimeoutConfigJsonAdapter()
      org.pelterex.connect.amazon.iot.action.UpdateStreamData::class.java -> org.pelterex.connect.amazon.iot.action.KotshiUpdateStreamDataJsonAdapter(moshi)
      org.pelterex.connect.amazon.iot.action.UpdatedStream::class.java -> org.pelterex.connect.amazon.iot.action.KotshiUpdatedStreamJsonAdapter(moshi)
      else -> null
    }
  }
}
