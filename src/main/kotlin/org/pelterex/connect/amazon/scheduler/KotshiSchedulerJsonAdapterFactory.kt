/*
 * Moshi adapter factory that maps each EventBridge Scheduler model class to its Kotshi adapter.
 * Moshi calls create for every type it needs. The factory reduces that type to its raw class and
 * matches it against a fixed list. It returns a new adapter on a match, or null so Moshi tries its
 * other factories. Adapters given the Moshi instance fetch the adapters of their nested types from
 * it, such as ARN and RetryPolicy in KotshiTargetJsonAdapter. Adding a model class therefore needs
 * both its adapter and a branch here.
 */
package org.pelterex.connect.amazon.scheduler

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of EventBridge Scheduler.
 */
object KotshiSchedulerJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // getRawType drops generic arguments, so a parameterized type still matches its plain class
    // below.
    val rawType = Types.getRawType(type)
    // Types requested with qualifier annotations are left to other factories, because these
    // adapters take no account of annotations.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      // A new adapter is built on each call; Moshi caches the adapter it gets back. Matching is by
      // exact class, so the order of branches has no effect.
      org.pelterex.connect.amazon.scheduler.model.AwsVpcConfiguration::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiAwsVpcConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.scheduler.model.CapacityProviderStrategyItem::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiCapacityProviderStrategyItemJsonAdapter()
      org.pelterex.connect.amazon.scheduler.model.DeadLetterConfig::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiDeadLetterConfigJsonAdapter(moshi)
      org.pelterex.connect.amazon.scheduler.model.FlexibleTimeWindow::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiFlexibleTimeWindowJsonAdapter()
      org.pelterex.connect.amazon.scheduler.model.NetworkConfiguration::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiNetworkConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.scheduler.model.PlacementConstraint::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiPlacementConstraintJsonAdapter()
      org.pelterex.connect.amazon.scheduler.model.PlacementStrategy::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiPlacementStrategyJsonAdapter()
      org.pelterex.connect.amazon.scheduler.model.RetryPolicy::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiRetryPolicyJsonAdapter()
      org.pelterex.connect.amazon.scheduler.model.ScheduleGroup::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiScheduleGroupJsonAdapter(moshi)
      org.pelterex.connect.amazon.scheduler.model.Schedule::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiScheduleJsonAdapter(moshi)
      org.pelterex.connect.amazon.scheduler.model.Target::class.java -> org.pelterex.connect.amazon.scheduler.model.KotshiTargetJsonAdapter(moshi)
      else -> null
    }
  }
}
