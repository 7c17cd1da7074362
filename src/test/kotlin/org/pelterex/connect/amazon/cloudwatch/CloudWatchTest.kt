/*
 * Drives the CloudWatch HTTP client against FakeCloudWatch and checks both its JSON mapping and
 * the fake's behaviour. Alarms are created, filtered, switched and deleted; metric data is stored,
 * listed by namespace, name or dimension, and aggregated per period; tags are merged and removed.
 * A refused call comes back as a Failure holding a RemoteFailure. Every call is unwrapped with
 * ok(), so an unexpected failure stops the test with its reason.
 */
package org.pelterex.connect.amazon.cloudwatch

import com.squareup.moshi.JsonDataException
import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Result
import dev.forkhandles.result4k.orThrow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.amazon.cloudwatch.action.MetricStatistics
import org.pelterex.connect.amazon.cloudwatch.action.PutMetricAlarm
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import org.pelterex.connect.amazon.cloudwatch.model.AlarmType
import org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator
import org.pelterex.connect.amazon.cloudwatch.model.DataPoint
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.DimensionFilter
import org.pelterex.connect.amazon.cloudwatch.model.Metric
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.MetricDatum
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricStat
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.ScanBy
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.model.StatisticSet
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.core.Status
import java.time.Instant

class CloudWatchTest {
    /**
     * JUnit makes a new instance of this class per test by default, so every test gets its own
     * fake with no alarms, metrics or tags left by another test.
     */
    private val cloudWatch = CloudWatch.Http(FakeCloudWatch())
    private val cpu = MetricName.of("CPUUtilization")
    private val ec2 = Namespace.of("AWS/EC2")
    private val high = AlarmName.of("cpu-high")
    private val low = AlarmName.of("cpu-low")
    private val host = Dimension("InstanceId", "i-1")

    /**
     * Returns the value of a Success and turns a Failure into an AssertionError carrying the
     * failure's text.
     */
    private fun <T> Result<T, RemoteFailure>.ok(): T = orThrow { AssertionError(it.toString()) }

    /**
     * Composite alarm names come before metric alarm names in the result, and the !! means every
     * described alarm must have a name.
     */
    private fun names(types: List<AlarmType>? = null, state: AlarmState? = null, prefix: AlarmName? = null, names: List<AlarmName>? = null) =
        cloudWatch.describeAlarms(names, prefix, types, StateValue = state).ok().let { described ->
            described.CompositeAlarms.orEmpty().map { it.alarmName!!.value } + described.MetricAlarms.orEmpty().map { it.alarmName!!.value }
        }

    /**
     * single() throws unless exactly one metric alarm has that name.
     */
    private fun alarm(name: AlarmName) = cloudWatch.describeAlarms(listOf(name)).ok().MetricAlarms!!.single()

    @Test
    fun `a PutMetricAlarm and a MetricStatistics reply through the factory and back`() {
        // The enum constant Bytes_per_Second is written as "Bytes/Second", as the expected JSON
        // shows.
        val put = PutMetricAlarm(high, ComparisonOperator.GreaterThanThreshold, 2, Dimensions = listOf(host),
            MetricName = cpu, Namespace = ec2, Period = 60, Statistic = Statistic.Average, Threshold = 80.5, Unit = MetricUnit.Bytes_per_Second)
        val json = CloudWatchMoshi.asFormatString(put)
        assertEquals("""{"AlarmName":"cpu-high","ComparisonOperator":"GreaterThanThreshold","EvaluationPeriods":2,""" +
            """"Dimensions":[{"Name":"InstanceId","Value":"i-1"}],"MetricName":"CPUUtilization","Namespace":"AWS/EC2","Period":60,""" +
            """"Statistic":"Average","Threshold":80.5,"Unit":"Bytes/Second"}""", json)
        assertEquals(put, CloudWatchMoshi.asA(json, PutMetricAlarm::class))
        // Only AlarmName and ComparisonOperator are present; with EvaluationPeriods absent,
        // reading must throw rather than build a PutMetricAlarm.
        assertThrows<JsonDataException> { CloudWatchMoshi.asA("""{"AlarmName":"a","ComparisonOperator":"LessThanThreshold"}""", PutMetricAlarm::class) }

        val reply = """{"Label":"CPUUtilization","Datapoints":[{"Timestamp":1700000000,"Average":12.5,"Unit":"Percent"}]}"""
        val statistics = CloudWatchMoshi.asA(reply, MetricStatistics::class)
        // Seconds in Timestamp become an Instant, and the statistics absent from the reply stay
        // null in the DataPoint.
        assertEquals(MetricStatistics(listOf(DataPoint(average = 12.5, timestamp = Instant.ofEpochSecond(1700000000), unit = MetricUnit.Percent)),
            "CPUUtilization"), statistics)
        // Writing the parsed statistics and reading them again must give an equal object.
        assertEquals(statistics, CloudWatchMoshi.asA(CloudWatchMoshi.asFormatString(statistics), MetricStatistics::class))
    }

    @Test
    fun `alarms are put, described, changed and deleted`() {
        cloudWatch.putMetricAlarm(high, ComparisonOperator.GreaterThanThreshold, 2, Dimensions = listOf(host), MetricName = cpu,
            Namespace = ec2, Period = 60, Statistic = Statistic.Average, Threshold = 80.0).ok()
        cloudWatch.putMetricAlarm(low, ComparisonOperator.LessThanThreshold, 3, MetricName = cpu, Namespace = ec2, Period = 60,
            Statistic = Statistic.Average, Threshold = 10.0).ok()
        assertEquals(80.0, alarm(high).threshold)
        // A new alarm starts in INSUFFICIENT_DATA until its state is set.
        assertEquals(AlarmState.INSUFFICIENT_DATA, alarm(high).stateValue)
        // Both alarms match the prefix cpu-.
        assertEquals(listOf("cpu-high", "cpu-low"), names(prefix = AlarmName.of("cpu-")))

        // Setting ALARM with a reason makes cpu-high the only match for that state and stores the
        // reason on the alarm.
        cloudWatch.setAlarmState(high, AlarmState.ALARM, "too hot").ok()
        assertEquals(listOf("cpu-high"), names(state = AlarmState.ALARM))
        assertEquals("too hot", alarm(high).stateReason)

        // Disabling and then enabling actions flips actionsEnabled each time.
        cloudWatch.disableAlarmActions(listOf(high)).ok()
        assertEquals(false, alarm(high).actionsEnabled)
        cloudWatch.enableAlarmActions(listOf(high)).ok()
        assertEquals(true, alarm(high).actionsEnabled)

        // Only cpu-high was put with the InstanceId dimension, so it alone matches cpu in that
        // namespace with that dimension.
        assertEquals(listOf(high), cloudWatch.describeAlarmsForMetric(cpu, ec2, listOf(host)).ok().MetricAlarms.map { it.alarmName })

        // Without a types filter only metric alarms are described, so the composite cpu-any shows
        // up only when AlarmType.entries asks for every type, and then ahead of the metric alarms,
        // as names() orders them.
        cloudWatch.putCompositeAlarm(AlarmName.of("cpu-any"), """ALARM("cpu-high") OR ALARM("cpu-low")""").ok()
        assertEquals(listOf("cpu-high", "cpu-low"), names())
        assertEquals(listOf("cpu-any", "cpu-high", "cpu-low"), names(types = AlarmType.entries))

        // One call deletes a metric alarm and a composite alarm, leaving only cpu-high.
        cloudWatch.deleteAlarms(listOf(low, AlarmName.of("cpu-any"))).ok()
        assertEquals(listOf("cpu-high"), names(types = AlarmType.entries))
    }

    @Test
    fun `metric data is listed and its statistics computed per period`() {
        val t0 = Instant.parse("2024-01-01T00:00:00Z")
        val latency = MetricName.of("Latency")
        val app = Namespace.of("App")
        val get = listOf(Dimension("Api", "get"))
        // Five points for Latency in App: four with Api=get spread over two 60-second periods from
        // t0, the last of them at t0+120, which is the end time used below, and one with Api=put.
        cloudWatch.putMetricData(app, MetricData = listOf(
            MetricDatum(latency, dimensions = get, timestamp = t0, value = 10.0, unit = MetricUnit.Milliseconds),
            MetricDatum(latency, dimensions = get, timestamp = t0.plusSeconds(30), values = listOf(20.0, 30.0), counts = listOf(1.0, 2.0)),
            MetricDatum(latency, dimensions = get, timestamp = t0.plusSeconds(119), statisticValues = StatisticSet(2.0, 10.0, 4.0, 6.0)),
            MetricDatum(latency, dimensions = get, timestamp = t0.plusSeconds(120), value = 1000.0),
            MetricDatum(latency, dimensions = listOf(Dimension("Api", "put")), timestamp = t0, value = 99.0)
        )).ok()
        // A dimensionless point in another namespace, so looking up the metric name alone finds
        // three metrics.
        cloudWatch.putMetricData(Namespace.of("Other"), MetricData = listOf(MetricDatum(latency, timestamp = t0, value = 1.0))).ok()

        // App holds two metrics, one per dimension set; Latency exists three times across both
        // namespaces, and the Api=get filter finds one.
        assertEquals(2, cloudWatch.listMetrics(Namespace = app).ok().Metrics.size)
        assertEquals(3, cloudWatch.listMetrics(MetricName = latency).ok().Metrics.size)
        assertEquals(listOf(Metric(latency, app, get)), cloudWatch.listMetrics(listOf(DimensionFilter("Api", "get"))).ok().Metrics)

        // Worked per period: the first takes 10 (count 1) plus 20×1 and 30×2 (count 3), giving sum
        // 90, count 4, average 22.5, min 10, max 30 and unit Milliseconds from the first point.
        // The second holds only the StatisticSet at t0+119, giving count 2, sum 10, min 4, max 6,
        // average 5 and unit None. The 1000 at t0+120 falls on the exclusive end and the put point
        // has another dimension, so neither is counted.
        val statistics = cloudWatch.getMetricStatistics(latency, app, t0, t0.plusSeconds(120), 60, get, Statistics = Statistic.entries).ok()
        assertEquals(listOf(
            DataPoint(22.5, null, 30.0, 10.0, 4.0, 90.0, t0, MetricUnit.Milliseconds),
            DataPoint(5.0, null, 6.0, 4.0, 2.0, 10.0, t0.plusSeconds(60), MetricUnit.None)
        ), statistics.datapoints)

        // The Sum statistic over 60 seconds yields the same sums, 90 and 10, as
        // getMetricStatistics, in ascending timestamp order.
        val query = MetricDataQuery("sum", metricStat = MetricStat(Metric(latency, app, get), "Sum", 60))
        val data = cloudWatch.getMetricData(listOf(query), t0, t0.plusSeconds(120), ScanBy = ScanBy.TimestampAscending).ok()
        val result = data.metricDataResults.single()
        assertEquals(listOf(t0, t0.plusSeconds(60)), result.timestamps)
        assertEquals(listOf(90.0, 10.0), result.values)
    }

    @Test
    fun `tags of an alarm are added, listed and removed`() {
        // The alarm is created with env=test; its ARN, read back from the described alarm, is what
        // the tag calls address.
        cloudWatch.putMetricAlarm(high, ComparisonOperator.GreaterThanThreshold, 1, MetricName = cpu, Namespace = ec2,
            Tags = listOf(Tag("env", "test"))).ok()
        val arn: ARN = alarm(high).alarmArn!!
        // Tagging with env=prod replaces env=test rather than adding a second env tag, leaving two
        // tags, compared as a set because their order is not asserted.
        cloudWatch.tagResource(arn, listOf(Tag("team", "ops"), Tag("env", "prod"))).ok()
        assertEquals(setOf(Tag("team", "ops"), Tag("env", "prod")), cloudWatch.listTagsForResource(arn).ok().tags.toSet())
        // Removing by key drops env and leaves team=ops.
        cloudWatch.untagResource(arn, listOf("env")).ok()
        assertEquals(listOf(Tag("team", "ops")), cloudWatch.listTagsForResource(arn).ok().tags)
    }

    @Test
    fun `a call the service refuses is a RemoteFailure`() {
        // setAlarmState on an alarm that was never put returns a Failure instead of throwing; the
        // cast below smart-casts refused so the next line can read reason directly.
        val refused = cloudWatch.setAlarmState(AlarmName.of("never-put"), AlarmState.OK, "why")
        // The RemoteFailure keeps the 404 status and a message naming ResourceNotFound.
        assertEquals(Status.NOT_FOUND, (refused as Failure).reason.status)
        assertTrue(refused.reason.message!!.contains("ResourceNotFound"))
    }
}
