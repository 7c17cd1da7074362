// Stand-in for CloudWatch, which can't be reached here: an in-memory HttpHandler (see FakeCloudWatch below).
package org.pelterex.connect.amazon.cloudwatch

import com.squareup.moshi.JsonDataException
import org.pelterex.connect.amazon.cloudwatch.action.AlarmsDescribed
import org.pelterex.connect.amazon.cloudwatch.action.AlarmsDescribedForMetric
import org.pelterex.connect.amazon.cloudwatch.action.DeleteAlarms
import org.pelterex.connect.amazon.cloudwatch.action.DescribeAlarms
import org.pelterex.connect.amazon.cloudwatch.action.DescribeAlarmsForMetric
import org.pelterex.connect.amazon.cloudwatch.action.DisableAlarmActions
import org.pelterex.connect.amazon.cloudwatch.action.EnableAlarmActions
import org.pelterex.connect.amazon.cloudwatch.action.GetMetricData
import org.pelterex.connect.amazon.cloudwatch.action.GetMetricStatistics
import org.pelterex.connect.amazon.cloudwatch.action.ListMetrics
import org.pelterex.connect.amazon.cloudwatch.action.ListTagsForResource
import org.pelterex.connect.amazon.cloudwatch.action.ListedTags
import org.pelterex.connect.amazon.cloudwatch.action.MetricData
import org.pelterex.connect.amazon.cloudwatch.action.MetricStatistics
import org.pelterex.connect.amazon.cloudwatch.action.Metrics
import org.pelterex.connect.amazon.cloudwatch.action.PutCompositeAlarm
import org.pelterex.connect.amazon.cloudwatch.action.PutMetricAlarm
import org.pelterex.connect.amazon.cloudwatch.action.PutMetricData
import org.pelterex.connect.amazon.cloudwatch.action.SetAlarmState
import org.pelterex.connect.amazon.cloudwatch.action.TagResource
import org.pelterex.connect.amazon.cloudwatch.action.UntagResource
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import org.pelterex.connect.amazon.cloudwatch.model.AlarmType
import org.pelterex.connect.amazon.cloudwatch.model.CompositeAlarm
import org.pelterex.connect.amazon.cloudwatch.model.DataPoint
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.Metric
import org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataResult
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.ScanBy
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.model.StatisticSet
import org.pelterex.connect.amazon.cloudwatch.model.StatusCode
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.core.HttpHandler
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Status
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * A stand-in for CloudWatch, for tests and the example: an HttpHandler that speaks CloudWatch's
 * JSON protocol and keeps metric alarms and composite alarms (with their state and whether their
 * actions are enabled), metric data points and the tags of each alarm in memory, answering the
 * client's calls from them. An unknown action, or an alarm or resource it does not hold, gets a
 * 4xx with an error body. Percentile statistics and metric math expressions are not computed.
 */
class FakeCloudWatch : HttpHandler {
    private val metricAlarms = sortedMapOf<String, MetricAlarm>()
    private val compositeAlarms = sortedMapOf<String, CompositeAlarm>()
    private val points = mutableListOf<Point>()
    private val tags = mutableMapOf<ARN, List<Tag>>()

    private class Point(
        val namespace: Namespace, val name: MetricName, val dimensions: List<Dimension>,
        val time: Instant, val unit: MetricUnit?, val stats: StatisticSet
    )

    private val actions = listOf(
        DeleteAlarms::class, DescribeAlarms::class, DescribeAlarmsForMetric::class, DisableAlarmActions::class,
        EnableAlarmActions::class, GetMetricData::class, GetMetricStatistics::class, ListMetrics::class,
        ListTagsForResource::class, PutCompositeAlarm::class, PutMetricAlarm::class, PutMetricData::class,
        SetAlarmState::class, TagResource::class, UntagResource::class
    ).associateBy { "GraniteServiceVersion20100801." + it.simpleName }

    override fun invoke(request: Request): Response {
        val action = actions[request.header("X-Amz-Target")]
        if (action == null || request.method != Method.POST || request.uri.path != "/" ||
            request.header("Content-Type") != "application/x-amz-json-1.0"
        ) return error(Status.BAD_REQUEST, "UnknownOperationException", "no operation ${request.header("X-Amz-Target")}")
        return try {
            answer(CloudWatchMoshi.asA(request.body, action))
        } catch (e: JsonDataException) {
            error(Status.BAD_REQUEST, "InvalidParameterValue", e.message ?: "bad request")
        }
    }

    private fun answer(action: CloudWatchAction<*>): Response = when (action) {
        is PutMetricAlarm -> putMetricAlarm(action)
        is PutCompositeAlarm -> putCompositeAlarm(action)
        is DescribeAlarms -> ok(describeAlarms(action))
        is DescribeAlarmsForMetric -> ok(AlarmsDescribedForMetric(metricAlarms.values.filter { alarm ->
            alarm.metricName == action.MetricName && alarm.namespace == action.Namespace &&
                (action.Dimensions == null || alarm.dimensions.orEmpty().toSet() == action.Dimensions.toSet()) &&
                (action.Statistic == null || alarm.statistic == action.Statistic) &&
                (action.ExtendedStatistic == null || alarm.extendedStatistic?.value == action.ExtendedStatistic.value) &&
                (action.Period == null || alarm.period == action.Period) && (action.Unit == null || alarm.unit == action.Unit)
        }))
        is SetAlarmState -> withAlarms(listOf(action.alarmName)) {
            val now = Instant.now()
            // Alarms are never evaluated here, so a state changes only through SetAlarmState and
            // stays as set, whereas CloudWatch evaluates metric alarms against their data and
            // replaces a state set this way at the next evaluation.
            metricAlarms.computeIfPresent(it.value) { _, a ->
                a.copy(stateValue = action.stateValue, stateReason = action.stateReason, stateReasonData = action.stateReasonData,
                    stateUpdatedTimestamp = now, stateTransitionedTimestamp = if (a.stateValue == action.stateValue) a.stateTransitionedTimestamp else now)
            }
            compositeAlarms.computeIfPresent(it.value) { _, a ->
                a.copy(stateValue = action.stateValue, stateReason = action.stateReason, stateReasonData = action.stateReasonData,
                    stateUpdatedTimestamp = now, stateTransitionedTimestamp = if (a.stateValue == action.stateValue) a.stateTransitionedTimestamp else now)
            }
        }
        is DisableAlarmActions -> withAlarms(action.AlarmNames) { actionsEnabled(it, false) }
        is EnableAlarmActions -> withAlarms(action.AlarmNames) { actionsEnabled(it, true) }
        is DeleteAlarms -> withAlarms(action.AlarmNames) {
            metricAlarms.remove(it.value)
            compositeAlarms.remove(it.value)
            tags.remove(arnOf(it))
        }
        is PutMetricData -> {
            val now = Instant.now()
            (action.metricData.orEmpty() + action.entityMetricData.orEmpty().flatMap { it.metricData.orEmpty() }).forEach { datum ->
                val values = datum.values?.zip(datum.counts ?: datum.values.map { 1.0 })?.mapNotNull { (v, c) -> v?.let { it to (c ?: 1.0) } }
                val stats = datum.statisticValues ?: datum.value?.let { StatisticSet(1.0, it, it, it) }
                    ?: values?.takeIf { it.isNotEmpty() }?.let { vs ->
                        StatisticSet(vs.sumOf { it.second }, vs.sumOf { it.first * it.second }, vs.minOf { it.first }, vs.maxOf { it.first })
                    }
                if (stats != null) points += Point(action.namespace, datum.metricName, datum.dimensions.orEmpty().sortedBy { it.name },
                    datum.timestamp ?: now, datum.unit, stats)
            }
            ok()
        }
        is ListMetrics -> ok(Metrics(points.filter { p ->
            (action.Namespace == null || p.namespace == action.Namespace) && (action.MetricName == null || p.name == action.MetricName) &&
                action.Dimensions.orEmpty().all { f -> p.dimensions.any { it.name == f.name && (f.value == null || it.value == f.value) } } &&
                (action.RecentlyActive == null || p.time > Instant.now().minus(3, ChronoUnit.HOURS))
        }.map { Metric(it.name, it.namespace, it.dimensions) }.distinct()))
        is GetMetricStatistics -> ok(MetricStatistics(
            periods(action.Namespace, action.MetricName, action.Dimensions, action.Unit, action.StartTime, action.EndTime, action.Period)
                .map { (time, ps) ->
                    val s = combined(ps)
                    fun of(statistic: Statistic) = value(statistic, s).takeIf { statistic in action.Statistics.orEmpty() }
                    DataPoint(of(Statistic.Average), null, of(Statistic.Maximum), of(Statistic.Minimum), of(Statistic.SampleCount),
                        of(Statistic.Sum), time, ps.first().unit ?: MetricUnit.None)
                },
            action.MetricName.value
        ))
        is GetMetricData -> ok(MetricData(emptyList(), action.MetricDataQueries.filter { it.returnData != false }.map { query ->
            val stat = query.metricStat
                ?: return error(Status.BAD_REQUEST, "InvalidParameterValue", "query ${query.id}: only MetricStat queries are answered here")
            val statistic = Statistic.entries.firstOrNull { it.name == stat.stat }
                ?: return error(Status.BAD_REQUEST, "InvalidParameterValue", "query ${query.id}: statistic ${stat.stat} is not computed here")
            val found = periods(stat.metric.namespace, stat.metric.metricName, stat.metric.dimensions, stat.unit,
                action.StartTime, action.EndTime, stat.period ?: 60).map { (time, ps) -> time to value(statistic, combined(ps)) }
            val ordered = if (action.ScanBy == ScanBy.TimestampAscending) found else found.reversed()
            // Every result is reported Complete, with empty messages and no NextToken, whereas
            // CloudWatch can return PartialData and page the results with a NextToken.
            MetricDataResult(query.id, query.label ?: stat.metric.metricName.value, emptyList(), StatusCode.Complete,
                ordered.map { it.first }, ordered.map { it.second })
        }))
        is TagResource -> withResource(action.resourceARN) { held -> tags[action.resourceARN] = merged(held, action.tags) }
        is UntagResource -> withResource(action.resourceARN) { held ->
            tags[action.resourceARN] = held.filter { it.Key !in action.tagKeys }
        }
        is ListTagsForResource -> tags[action.resourceARN]?.let { ok(ListedTags(it)) } ?: notHeld(action.resourceARN)
        else -> error(Status.BAD_REQUEST, "UnknownOperationException", "no operation ${action.javaClass.simpleName}")
    }

    private fun putMetricAlarm(a: PutMetricAlarm): Response {
        val old = metricAlarms[a.AlarmName.value]
        val now = Instant.now()
        metricAlarms[a.AlarmName.value] = MetricAlarm(
            a.AlarmName, arnOf(a.AlarmName), a.AlarmDescription, now, a.ActionsEnabled ?: true, a.OKActions, a.AlarmActions,
            a.InsufficientDataActions, old?.stateValue ?: AlarmState.INSUFFICIENT_DATA,
            old?.stateReason ?: "Unchecked: Initial alarm creation", old?.stateReasonData, old?.stateUpdatedTimestamp ?: now,
            a.MetricName, a.Namespace, a.Statistic, a.ExtendedStatistic, a.Dimensions, a.Period, a.Unit, a.EvaluationPeriods,
            a.DatapointsToAlarm, a.Threshold, a.ComparisonOperator, a.TreatMissingData, a.EvaluateLowSampleCountPercentile,
            a.Metrics, a.ThresholdMetricId, null, old?.stateTransitionedTimestamp ?: now
        )
        tags[arnOf(a.AlarmName)] = merged(tags[arnOf(a.AlarmName)].orEmpty(), a.Tags.orEmpty())
        return ok()
    }

    private fun putCompositeAlarm(a: PutCompositeAlarm): Response {
        val old = compositeAlarms[a.AlarmName.value]
        val now = Instant.now()
        compositeAlarms[a.AlarmName.value] = CompositeAlarm(
            a.ActionsEnabled ?: true, a.AlarmActions, arnOf(a.AlarmName), now, a.AlarmDescription, a.AlarmName, a.AlarmRule,
            a.InsufficientDataActions, a.OKActions, old?.stateReason ?: "Unchecked: Initial alarm creation", old?.stateReasonData,
            old?.stateUpdatedTimestamp ?: now, old?.stateValue ?: AlarmState.INSUFFICIENT_DATA,
            old?.stateTransitionedTimestamp ?: now, null, null, a.ActionsSuppressor, a.ActionsSuppressorWaitPeriod,
            a.ActionsSuppressorExtensionPeriod
        )
        tags[arnOf(a.AlarmName)] = merged(tags[arnOf(a.AlarmName)].orEmpty(), a.Tags.orEmpty())
        return ok()
    }

    private fun describeAlarms(d: DescribeAlarms): AlarmsDescribed {
        val related = d.ChildrenOfAlarmName != null || d.ParentsOfAlarmName != null
        val types = d.AlarmTypes ?: if (related) AlarmType.entries else listOf(AlarmType.METRIC_ALARM)
        val children = d.ChildrenOfAlarmName?.let { compositeAlarms[it.value]?.alarmRule?.let(::namesIn).orEmpty() }
        fun wanted(name: AlarmName?, state: AlarmState?, actions: List<ARN>, rule: String?) = name != null &&
            (d.AlarmNames == null || name in d.AlarmNames) &&
            (d.AlarmNamePrefix == null || name.value.startsWith(d.AlarmNamePrefix.value)) &&
            (d.StateValue == null || state == d.StateValue) &&
            (d.ActionPrefix == null || actions.any { it.value.startsWith(d.ActionPrefix) }) &&
            (children == null || name.value in children) &&
            (d.ParentsOfAlarmName == null || d.ParentsOfAlarmName.value in rule?.let(::namesIn).orEmpty())
        val found: List<Any> = compositeAlarms.values.filter {
            AlarmType.COMPOSITE_ALARM in types &&
                wanted(it.alarmName, it.stateValue, it.alarmActions.orEmpty() + it.okActions.orEmpty() + it.insufficientDataActions.orEmpty(), it.alarmRule)
        } + metricAlarms.values.filter {
            AlarmType.METRIC_ALARM in types &&
                wanted(it.alarmName, it.stateValue, it.alarmActions.orEmpty() + it.okActions.orEmpty() + it.insufficientDataActions.orEmpty(), null)
        }
        val from = d.NextToken?.value?.toInt() ?: 0
        val page = found.drop(from).take(d.MaxRecords ?: 50)
        return AlarmsDescribed(page.filterIsInstance<CompositeAlarm>(), page.filterIsInstance<MetricAlarm>(),
            (from + page.size).takeIf { it < found.size }?.let { NextToken.of(it.toString()) })
    }

    /** The data points of one metric from start (inclusive) to end (exclusive), grouped by period from start. */
    private fun periods(
        namespace: Namespace?, name: MetricName, dimensions: List<Dimension>?, unit: MetricUnit?, start: Instant, end: Instant, period: Int
    ): List<Pair<Instant, List<Point>>> = points.filter {
        it.namespace == namespace && it.name == name && it.dimensions == dimensions.orEmpty().sortedBy { d -> d.name } &&
            (unit == null || it.unit == unit) && !it.time.isBefore(start) && it.time.isBefore(end)
    }.groupBy { start.plusSeconds((it.time.epochSecond - start.epochSecond) / period * period) }.toSortedMap().toList()

    private fun combined(ps: List<Point>) = ps.map { it.stats }.reduce { a, b ->
        StatisticSet(a.sampleCount + b.sampleCount, a.sum + b.sum, minOf(a.minimum, b.minimum), maxOf(a.maximum, b.maximum))
    }

    private fun value(statistic: Statistic, s: StatisticSet) = when (statistic) {
        Statistic.SampleCount -> s.sampleCount
        Statistic.Average -> s.sum / s.sampleCount
        Statistic.Sum -> s.sum
        Statistic.Minimum -> s.minimum
        Statistic.Maximum -> s.maximum
    }

    private fun actionsEnabled(name: AlarmName, enabled: Boolean) {
        metricAlarms.computeIfPresent(name.value) { _, a -> a.copy(actionsEnabled = enabled) }
        compositeAlarms.computeIfPresent(name.value) { _, a -> a.copy(actionsEnabled = enabled) }
    }

    private fun withAlarms(names: List<AlarmName>, change: (AlarmName) -> Unit): Response {
        val missing = names.filter { it.value !in metricAlarms && it.value !in compositeAlarms }
        if (missing.isNotEmpty()) return error(Status.NOT_FOUND, "ResourceNotFound", "no alarm named ${missing.joinToString { it.value }}")
        names.forEach(change)
        return ok()
    }

    private fun withResource(arn: ARN, change: (List<Tag>) -> Unit): Response {
        change(tags[arn] ?: return notHeld(arn))
        return ok()
    }

    private fun notHeld(arn: ARN) = error(Status.NOT_FOUND, "ResourceNotFoundException", "no resource ${arn.value}")

    private fun merged(held: List<Tag>, added: List<Tag>) = held.filter { old -> added.none { it.Key == old.Key } } + added

    private fun namesIn(rule: String) = Regex("""\b(?:ALARM|OK|INSUFFICIENT_DATA)\(\s*"?([^")]+?)"?\s*\)""").findAll(rule).map { it.groupValues[1] }.toList()

    /**
     * Every alarm ARN carries the same fixed region and account, whatever the caller's, unlike
     * CloudWatch, whose alarm ARNs carry the caller's own region and account.
     */
    private fun arnOf(name: AlarmName) = ARN.of("arn:aws:cloudwatch:us-east-1:000000000000:alarm:${name.value}")

    private fun ok(reply: Any? = null) = Response(Status.OK, reply?.let(CloudWatchMoshi::asFormatString) ?: "{}")

    private fun error(status: Status, type: String, message: String) =
        Response(status, """{"__type":"$type","message":"${message.replace("\\", "\\\\").replace("\"", "\\\"")}"}""")
}
