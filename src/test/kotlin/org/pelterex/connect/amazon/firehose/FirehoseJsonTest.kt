/*
 * Checks the Firehose request and reply types against the service JSON. Requests are written and
 * compared with exact text, and the create request is also read back for equality. Replies are
 * read and compared with whole expected objects. Together the tests cover nested destination
 * settings, base64 record data and batch results with per-record errors. The last test shows that
 * a reply missing a required count or flag fails to read.
 */
package org.pelterex.connect.amazon.firehose

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.firehose.action.BatchResult
import org.pelterex.connect.amazon.firehose.action.CreateDeliveryStream
import org.pelterex.connect.amazon.firehose.action.DeliveryStreams
import org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams
import org.pelterex.connect.amazon.firehose.action.PutRecordBatch
import org.pelterex.connect.amazon.model.BufferingHints
import org.pelterex.connect.amazon.model.CompressionFormat
import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.DeliveryStreamType
import org.pelterex.connect.amazon.model.ExtendedS3DestinationConfiguration
import org.pelterex.connect.amazon.model.ParameterName
import org.pelterex.connect.amazon.model.ProcessingConfiguration
import org.pelterex.connect.amazon.model.Processor
import org.pelterex.connect.amazon.model.ProcessorParameter
import org.pelterex.connect.amazon.model.Record
import org.pelterex.connect.amazon.model.RequestResponses
import org.pelterex.connect.model.Base64Blob
import java.util.Base64

class FirehoseJsonTest {
    /**
     * The core factory is combined with the Firehose one, so core-package types such as the ARNs
     * in the destination settings are read and written too.
     */
    private val json = ConnectMoshi(KotshiFirehoseJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)
    private val stream = DeliveryStreamName.of("events")

    @Test
    fun `create delivery stream with an extended S3 destination to the JSON the service takes and back`() {
        // The named arguments set processingConfiguration before prefix, yet the expected text has
        // Prefix first, so written key order follows the class's property order, not the order of
        // the call.
        val request = CreateDeliveryStream(
            stream, DeliveryStreamType.of("DirectPut"),
            extendedS3DestinationConfiguration = ExtendedS3DestinationConfiguration(
                ARN.of("arn:aws:s3:::bucket"), ARN.of("arn:aws:iam::1:role/firehose"),
                bufferingHints = BufferingHints(intervalInSeconds = 60, sizeInMBs = 5),
                compressionFormat = CompressionFormat.Snappy,
                processingConfiguration = ProcessingConfiguration(
                    true, listOf(Processor(listOf(ProcessorParameter(ParameterName.LambdaArn, "arn:aws:lambda:f"))))
                ),
                prefix = "raw/"
            )
        )
        val text = json.asFormatString(request)
        // BufferingHints values are written as plain numbers, CompressionFormat.Snappy as its
        // name, and processor parameters as ParameterName and ParameterValue pairs nested under
        // Processors.
        assertEquals(
            """{"DeliveryStreamName":"events","DeliveryStreamType":"DirectPut","ExtendedS3DestinationConfiguration":""" +
                """{"BucketARN":"arn:aws:s3:::bucket","RoleARN":"arn:aws:iam::1:role/firehose",""" +
                """"BufferingHints":{"IntervalInSeconds":60,"SizeInMBs":5},"CompressionFormat":"Snappy","Prefix":"raw/",""" +
                """"ProcessingConfiguration":{"Enabled":true,"Processors":[{"Parameters":""" +
                """[{"ParameterName":"LambdaArn","ParameterValue":"arn:aws:lambda:f"}]}]}}}""", text
        )
        assertEquals(request, json.asA(text, CreateDeliveryStream::class))
    }

    @Test
    fun `put record batch sends its records as base64 and reads the batch result`() {
        // Builds a record whose Data is the standard Base64 encoding of the text's UTF-8 bytes, so
        // the expected JSON holds encoded strings rather than the raw text.
        fun record(text: String) = Record(Base64Blob.of(Base64.getEncoder().encodeToString(text.toByteArray())))
        assertEquals(
            """{"DeliveryStreamName":"events","Records":[{"Data":"Zmlyc3Q="},{"Data":"c2Vjb25k"}]}""",
            json.asFormatString(PutRecordBatch(stream, listOf(record("first"), record("second"))))
        )
        // The first response succeeded and has only a RecordId. The second has ErrorCode and
        // ErrorMessage and no RecordId, and FailedPutCount 1 counts that failure.
        assertEquals(
            BatchResult(1, listOf(RequestResponses(recordId = "r1"), RequestResponses("ServiceUnavailableException", "slow down"))),
            json.asA(
                """{"FailedPutCount":1,"RequestResponses":[{"RecordId":"r1"},""" +
                    """{"ErrorCode":"ServiceUnavailableException","ErrorMessage":"slow down"}]}""", BatchResult::class
            )
        )
    }

    @Test
    fun `list delivery streams and read the reply`() {
        // Only the fields that were set are written, and the other optional ListDeliveryStreams
        // fields are left out.
        assertEquals(
            """{"DeliveryStreamType":"DirectPut","Limit":10}""",
            json.asFormatString(ListDeliveryStreams(DeliveryStreamType.of("DirectPut"), limit = 10))
        )
        // Stream names read, in order, straight into DeliveryStreamName values, and the boolean
        // reads from HasMoreDeliveryStreams.
        assertEquals(
            DeliveryStreams(listOf(stream, DeliveryStreamName.of("logs")), false),
            json.asA("""{"DeliveryStreamNames":["events","logs"],"HasMoreDeliveryStreams":false}""", DeliveryStreams::class)
        )
    }

    @Test
    fun `a reply without a required field is refused`() {
        // Without HasMoreDeliveryStreams the name list fails to read, and without FailedPutCount
        // the batch result fails too, even when its response list is empty.
        assertThrows<JsonDataException> { json.asA("""{"DeliveryStreamNames":["events"]}""", DeliveryStreams::class) }
        assertThrows<JsonDataException> { json.asA("""{"RequestResponses":[]}""", BatchResult::class) }
    }
}
