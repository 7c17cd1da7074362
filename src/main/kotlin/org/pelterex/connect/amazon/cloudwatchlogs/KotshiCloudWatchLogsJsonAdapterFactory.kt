/*
 * Maps CloudWatch Logs request and reply classes to their Kotshi adapters for Moshi. Moshi calls
 * create for each type it needs. The object compares the raw class against a fixed list and
 * returns a new adapter, or null so that Moshi tries its other factories. It keeps no state
 * between calls.
 */
package org.pelterex.connect.amazon.cloudwatchlogs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of CloudWatch Logs.
 */
object KotshiCloudWatchLogsJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops generic arguments, so a parameterized type still matches its plain class.
    val rawType = Types.getRawType(type)
    // Types that carry qualifier annotations are declined and left to factories that handle those
    // annotations.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      // Each matching branch builds a fresh adapter and passes it the calling Moshi instance.
      org.pelterex.connect.amazon.cloudwatchlogs.action.CreateLogGroup::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiCreateLogGroupJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.CreateLogStream::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiCreateLogStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.DeleteLogGroup::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiDeleteLogGroupJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.DeleteLogStream::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiDeleteLogStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.LogEvent::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiLogEventJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.PutLogEvents::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiPutLogEventsJsonAdapter(moshi)
      org.pelterex.connect.amazon.cloudwatchlogs.action.PutLogEventsResponse::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiPutLogEventsResponseJsonAdapter(moshi)
      // Unlike every other branch, this adapter is constructed without the Moshi instance.
      org.pelterex.connect.amazon.cloudwatchlogs.action.RejectedLogEventsInfo::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiRejectedLogEventsInfoJsonAdapter()
      org.pelterex.connect.amazon.cloudwatchlogs.action.SearchedLogStreams::class.java -> org.pelterex.connect.amazon.cloudwatchlogs.action.KotshiSearchedLogStreamsJsonAdapter(moshi)
      else -> null
    }
  }
}
