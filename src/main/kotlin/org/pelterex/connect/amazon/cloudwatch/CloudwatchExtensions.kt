/*
 * Thin Kotlin extension functions on CloudWatch turn named, mostly optional arguments into request
 * action objects and hand them to the client's invoke. Each function builds exactly one action
 * from the imported action types, passing its own parameters positionally in declaration order. It
 * returns whatever Result invoke produces, with RemoteFailure on the failure side. No function
 * here keeps state, validates input or retries, so each call is a single invoke and any ordering
 * between calls is up to the caller. Optional parameters default to null and are forwarded as
 * null.
 */
package org.pelterex.connect.amazon.cloudwatch

import dev.forkhandles.result4k.Result
import java.time.Instant
import org.pelterex.connect.RemoteFailure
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
import org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.DimensionFilter
import org.pelterex.connect.amazon.cloudwatch.model.EntityMetricData
import org.pelterex.connect.amazon.cloudwatch.model.EvaluateLowSampleCountPercentile
import org.pelterex.connect.amazon.cloudwatch.model.ExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.LabelOptions
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.MetricDatum
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.PercentileExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.RecentlyActive
import org.pelterex.connect.amazon.cloudwatch.model.ScanBy
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.model.TreatMissingData
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag

/**
 * All nine filters are optional, so a bare describeAlarms() builds a DescribeAlarms with every
 * field null. Arguments are passed by position, so their order must match the DescribeAlarms
 * constructor. AlarmNamePrefix, ChildrenOfAlarmName and ParentsOfAlarmName share the type
 * AlarmName?, so swapping two of them would still compile. No paging state is kept here: to
 * continue a listing, the caller passes a NextToken back in.
 */
fun CloudWatch.describeAlarms(
    AlarmNames: List<AlarmName>? = null,
    AlarmNamePrefix: AlarmName? = null,
    AlarmTypes: List<AlarmType>? = null,
    ChildrenOfAlarmName: AlarmName? = null,
    ParentsOfAlarmName: AlarmName? = null,
    StateValue: AlarmState? = null,
    ActionPrefix: String? = null,
    MaxRecords: Int? = null,
    NextToken: NextToken? = null
): Result<AlarmsDescribed, RemoteFailure> = invoke(
    DescribeAlarms(
        AlarmNames,
        AlarmNamePrefix,
        AlarmTypes,
        ChildrenOfAlarmName,
        ParentsOfAlarmName,
        StateValue,
        ActionPrefix,
        MaxRecords,
        NextToken
    )
)

/**
 * Both arguments are required, and an empty TagKeys list is forwarded as is. Success carries only
 * Unit, so the caller learns nothing beyond whether the call failed.
 */
fun CloudWatch.untagResource(
    ResourceARN: ARN,
    TagKeys: List<String>
): Result<Unit, RemoteFailure> = invoke(
    UntagResource(
        ResourceARN,
        TagKeys
    )
)

/**
 * This takes the same single AlarmNames list as enableAlarmActions and deleteAlarms, so calling
 * the wrong one of the three still type-checks. Only the action class built inside differs.
 */
fun CloudWatch.disableAlarmActions(
    AlarmNames: List<AlarmName>
): Result<Unit, RemoteFailure> = invoke(
    DisableAlarmActions(
        AlarmNames
    )
)

/**
 * Unlike tagResource and untagResource, this returns a ListedTags value on success rather than
 * Unit.
 */
fun CloudWatch.listTagsForResource(
    ResourceARN: ARN
): Result<ListedTags, RemoteFailure> = invoke(
    ListTagsForResource(
        ResourceARN
    )
)

/**
 * Only AlarmName, ComparisonOperator and EvaluationPeriods are required, and the other nineteen
 * default to null. Forwarding is positional, so all 22 arguments must stay in step with the
 * PutMetricAlarm constructor. AlarmActions, InsufficientDataActions and OKActions are all
 * List<ARN>?, and DatapointsToAlarm and Period are both Int?, so a reorder among them compiles and
 * sends the wrong values. The parameter named Unit does not affect the return type, because that
 * sits in a type position.
 */
fun CloudWatch.putMetricAlarm(
    AlarmName: AlarmName,
    ComparisonOperator: ComparisonOperator,
    EvaluationPeriods: Int,
    ActionsEnabled: Boolean? = null,
    AlarmActions: List<ARN>? = null,
    AlarmDescription: String? = null,
    DatapointsToAlarm: Int? = null,
    Dimensions: List<Dimension>? = null,
    EvaluateLowSampleCountPercentile: EvaluateLowSampleCountPercentile? = null,
    ExtendedStatistic: ExtendedStatistic? = null,
    InsufficientDataActions: List<ARN>? = null,
    MetricName: MetricName? = null,
    Metrics: List<MetricDataQuery>? = null,
    Namespace: Namespace? = null,
    OKActions: List<ARN>? = null,
    Period: Int? = null,
    Statistic: Statistic? = null,
    Tags: List<Tag>? = null,
    Threshold: Double? = null,
    ThresholdMetricId: String? = null,
    TreatMissingData: TreatMissingData? = null,
    Unit: MetricUnit? = null
): Result<Unit, RemoteFailure> = invoke(
    PutMetricAlarm(
        AlarmName,
        ComparisonOperator,
        EvaluationPeriods,
        ActionsEnabled,
        AlarmActions,
        AlarmDescription,
        DatapointsToAlarm,
        Dimensions,
        EvaluateLowSampleCountPercentile,
        ExtendedStatistic,
        InsufficientDataActions,
        MetricName,
        Metrics,
        Namespace,
        OKActions,
        Period,
        Statistic,
        Tags,
        Threshold,
        ThresholdMetricId,
        TreatMissingData,
        Unit
    )
)

/**
 * Every filter is optional, so listMetrics() sends a ListMetrics with seven nulls. Dimensions here
 * are DimensionFilter values, not the Dimension type used by the alarm and statistics functions.
 */
fun CloudWatch.listMetrics(
    Dimensions: List<DimensionFilter>? = null,
    IncludeLinkedAccounts: Boolean? = null,
    MetricName: MetricName? = null,
    Namespace: Namespace? = null,
    NextToken: NextToken? = null,
    OwningAccount: String? = null,
    RecentlyActive: RecentlyActive? = null
): Result<Metrics, RemoteFailure> = invoke(
    ListMetrics(
        Dimensions,
        IncludeLinkedAccounts,
        MetricName,
        Namespace,
        NextToken,
        OwningAccount,
        RecentlyActive
    )
)

/**
 * Namespace is required, while EntityMetricData and MetricData are both optional. Nothing here
 * demands either list, so a call with only Namespace is still passed to invoke.
 */
fun CloudWatch.putMetricData(
    Namespace: Namespace,
    EntityMetricData: List<EntityMetricData>? = null,
    MetricData: List<MetricDatum>? = null,
    StrictEntityValidation: Boolean? = null
): Result<Unit, RemoteFailure> = invoke(
    PutMetricData(
        Namespace,
        EntityMetricData,
        MetricData,
        StrictEntityValidation
    )
)

/**
 * StateReason is a required String and StateReasonData an optional one. Because they are adjacent
 * Strings, swapping them here or in SetAlarmState would compile.
 */
fun CloudWatch.setAlarmState(
    AlarmName: AlarmName,
    StateValue: AlarmState,
    StateReason: String,
    StateReasonData: String? = null
): Result<Unit, RemoteFailure> = invoke(
    SetAlarmState(
        AlarmName,
        StateValue,
        StateReason,
        StateReasonData
    )
)

/**
 * Tags is required and is passed on as the caller's own list.
 */
fun CloudWatch.tagResource(
    ResourceARN: ARN,
    Tags: List<Tag>
): Result<Unit, RemoteFailure> = invoke(
    TagResource(
        ResourceARN,
        Tags
    )
)

/**
 * ExtendedStatistic here is typed PercentileExtendedStatistic, while putMetricAlarm takes
 * ExtendedStatistic, so a value built for one cannot be passed to the other as is. MetricName and
 * Namespace are required, and the other filters default to null.
 */
fun CloudWatch.describeAlarmsForMetric(
    MetricName: MetricName,
    Namespace: Namespace,
    Dimensions: List<Dimension>? = null,
    ExtendedStatistic: PercentileExtendedStatistic? = null,
    Period: Int? = null,
    Statistic: Statistic? = null,
    Unit: MetricUnit? = null
): Result<AlarmsDescribedForMetric, RemoteFailure> = invoke(
    DescribeAlarmsForMetric(
        MetricName,
        Namespace,
        Dimensions,
        ExtendedStatistic,
        Period,
        Statistic,
        Unit
    )
)

/**
 * One call builds one DeleteAlarms for the whole list, with no splitting into batches.
 */
fun CloudWatch.deleteAlarms(
    AlarmNames: List<AlarmName>
): Result<Unit, RemoteFailure> = invoke(
    DeleteAlarms(
        AlarmNames
    )
)

/**
 * StartTime and EndTime are both Instant, so passing them in the wrong order compiles, and nothing
 * here checks that StartTime comes first. Period is a required Int forwarded unchecked, so a value
 * of 0 or -60 reaches GetMetricStatistics as given.
 */
fun CloudWatch.getMetricStatistics(
    MetricName: MetricName,
    Namespace: Namespace,
    StartTime: Instant,
    EndTime: Instant,
    Period: Int,
    Dimensions: List<Dimension>? = null,
    ExtendedStatistics: List<PercentileExtendedStatistic>? = null,
    Statistics: List<Statistic>? = null,
    Unit: MetricUnit? = null
): Result<MetricStatistics, RemoteFailure> = invoke(
    GetMetricStatistics(
        MetricName,
        Namespace,
        StartTime,
        EndTime,
        Period,
        Dimensions,
        ExtendedStatistics,
        Statistics,
        Unit
    )
)

/**
 * This uses the same Instant pair as getMetricStatistics, forwarded with no ordering check.
 * NextToken, ScanBy, MaxDataPoints and LabelOptions are optional.
 */
fun CloudWatch.getMetricData(
    MetricDataQueries: List<MetricDataQuery>,
    StartTime: Instant,
    EndTime: Instant,
    NextToken: NextToken? = null,
    ScanBy: ScanBy? = null,
    MaxDataPoints: Int? = null,
    LabelOptions: LabelOptions? = null
): Result<MetricData, RemoteFailure> = invoke(
    GetMetricData(
        MetricDataQueries,
        StartTime,
        EndTime,
        NextToken,
        ScanBy,
        MaxDataPoints,
        LabelOptions
    )
)

/**
 * This mirrors disableAlarmActions: the list goes unchanged into one EnableAlarmActions.
 */
fun CloudWatch.enableAlarmActions(
    AlarmNames: List<AlarmName>
): Result<Unit, RemoteFailure> = invoke(
    EnableAlarmActions(
        AlarmNames
    )
)

/**
 * AlarmRule is a raw String and is not parsed here. ActionsSuppressor and AlarmDescription are
 * both String?, and ActionsSuppressorExtensionPeriod and ActionsSuppressorWaitPeriod are both
 * Int?. The positional call to PutCompositeAlarm therefore relies on both parameter lists keeping
 * the same order. A swapped pair would compile and send, for example, a wait of 60 as the
 * extension period.
 */
fun CloudWatch.putCompositeAlarm(
    AlarmName: AlarmName,
    AlarmRule: String,
    ActionsEnabled: Boolean? = null,
    ActionsSuppressor: String? = null,
    ActionsSuppressorExtensionPeriod: Int? = null,
    ActionsSuppressorWaitPeriod: Int? = null,
    AlarmActions: List<ARN>? = null,
    AlarmDescription: String? = null,
    InsufficientDataActions: List<ARN>? = null,
    OKActions: List<ARN>? = null,
    Tags: List<Tag>? = null
): Result<Unit, RemoteFailure> = invoke(
    PutCompositeAlarm(
        AlarmName,
        AlarmRule,
        ActionsEnabled,
        ActionsSuppressor,
        ActionsSuppressorExtensionPeriod,
        ActionsSuppressorWaitPeriod,
        AlarmActions,
        AlarmDescription,
        InsufficientDataActions,
        OKActions,
        Tags
    )
)
