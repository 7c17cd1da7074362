/*
 * Resolves Moshi JSON adapters for the CloudWatch action and model classes by matching the
 * requested raw class against a fixed table and building the matching Kotshi adapter for it. Moshi
 * calls create for each type it needs. A non-null return ends that search, and null lets Moshi try
 * its other factories and built-in adapters. Some adapters are handed the Moshi instance, so while
 * they run they can ask Moshi for adapters of nested types, and those requests may come back
 * through this same factory. The object holds no fields, so concurrent calls share no state here.
 */
package org.pelterex.connect.amazon.cloudwatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

@Suppress("USELESS_ELVIS_RIGHT_NULL")
internal object KotshiCloudWatchJsonAdapterFactory : com.squareup.moshi.JsonAdapter.Factory {
  /**
   * Each call builds a fresh adapter object. Moshi caches what a factory returns for a type, so
   * repeated lookups of the same type do not normally reach this method again. The moshi argument
   * is only passed on to some of the adapters and is never stored here.
   */
  override fun create(
    type: java.lang.reflect.Type,
    annotations: MutableSet<out Annotation>,
    moshi: Moshi
  ): JsonAdapter<*>? {
    // Reducing to the raw class lets a parameterized form of a listed class still match. It also
    // means a type such as List of Metric reduces to List, finds no branch and returns null, which
    // leaves the collection itself to Moshi's built-in adapters.
    val rawType = com.squareup.moshi.Types.getRawType(type)
    // Any qualifier annotation on the request, such as a custom JsonQualifier, makes this factory
    // step aside even for a listed class. A property annotated that way is then handled by
    // whichever factory claims that qualifier.
    if (annotations.isNotEmpty()) return null
    // Matching is by exact Class equality, so a subclass or implementation of a listed type falls
    // through to else. No two branches name the same class, so their order does not change the
    // result.
    return when (rawType) {
        // Every branch from here through UntagResource covers the action package, and each one
        // hands moshi to its adapter.
        org.pelterex.connect.amazon.cloudwatch.action.AlarmsDescribedForMetric::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiAlarmsDescribedForMetricJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.AlarmsDescribed::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiAlarmsDescribedJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.DeleteAlarms::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiDeleteAlarmsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.DescribeAlarmsForMetric::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiDescribeAlarmsForMetricJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.DescribeAlarms::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiDescribeAlarmsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.DisableAlarmActions::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiDisableAlarmActionsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.EnableAlarmActions::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiEnableAlarmActionsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.GetMetricData::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiGetMetricDataJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.GetMetricStatistics::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiGetMetricStatisticsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.ListMetrics::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiListMetricsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.ListTagsForResource::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiListTagsForResourceJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.ListedTags::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiListedTagsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.MetricData::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiMetricDataJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.MetricStatistics::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiMetricStatisticsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.Metrics::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiMetricsJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.PutCompositeAlarm::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiPutCompositeAlarmJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.PutMetricAlarm::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiPutMetricAlarmJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.PutMetricData::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiPutMetricDataJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.SetAlarmState::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiSetAlarmStateJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.TagResource::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiTagResourceJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.action.UntagResource::class.java ->
          org.pelterex.connect.amazon.cloudwatch.action.KotshiUntagResourceJsonAdapter(moshi)
          // The model adapters built with no argument are never given this Moshi instance. None of
          // them can consult adapters or customizations registered on it.
          org.pelterex.connect.amazon.cloudwatch.model.ActionsSuppressedBy::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiActionsSuppressedByJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.AlarmState::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiAlarmStateJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.AlarmType::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiAlarmTypeJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiComparisonOperatorJsonAdapter()
          // From here the model table mixes both constructor forms, and each entry follows its own
          // adapter's constructor. Adding a model class needs both a new branch here and its
          // adapter class. Otherwise Moshi looks to its other factories for that class.
          org.pelterex.connect.amazon.cloudwatch.model.CompositeAlarm::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiCompositeAlarmJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.DataPoint::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiDataPointJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.DimensionFilter::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiDimensionFilterJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.Dimension::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiDimensionJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.Entity::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiEntityJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.EntityMetricData::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiEntityMetricDataJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.EvaluationState::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiEvaluationStateJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.KeyAttributeKey::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiKeyAttributeKeyJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.LabelOptions::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiLabelOptionsJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.MessageData::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMessageDataJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricAlarmJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricDataQueryJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.MetricDataResult::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricDataResultJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.MetricDatum::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricDatumJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.Metric::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.MetricStat::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricStatJsonAdapter(moshi)
          org.pelterex.connect.amazon.cloudwatch.model.MetricUnit::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiMetricUnitJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.RecentlyActive::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiRecentlyActiveJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.ScanBy::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiScanByJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.Statistic::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiStatisticJsonAdapter()
          org.pelterex.connect.amazon.cloudwatch.model.StatisticSet::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiStatisticSetJsonAdapter()
          // Any class not listed in this table reaches else and gets null. Moshi then falls back
          // to its other registered or reflective adapters, or fails the lookup if none of them
          // can handle the type.
          org.pelterex.connect.amazon.cloudwatch.model.StatusCode::class.java ->
          org.pelterex.connect.amazon.cloudwatch.model.KotshiStatusCodeJsonAdapter()
        else -> null
      }
    }
}
