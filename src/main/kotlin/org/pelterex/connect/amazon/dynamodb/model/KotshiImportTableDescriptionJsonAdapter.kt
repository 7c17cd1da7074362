/*
 * Reads and writes ImportTableDescription as a JSON object with capitalised names. String and Long
 * properties are handled directly on the JsonReader and JsonWriter, while ARN, Timestamp, enum and
 * nested object properties go through Moshi adapters resolved once at construction. Writing emits
 * all nineteen names in a fixed order. Reading takes them in any order, skips unknown names and
 * leaves missing or null properties null, so a missing property never makes it fail.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImportTableDescriptionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImportTableDescription>("KotshiJsonAdapter(ImportTableDescription)") {
    /**
     * Adapters exist only for non-primitive fields; String and Long fields such as ClientToken or
     * ErrorCount have none and are handled inline.
     */
    private val cloudWatchLogGroupArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "CloudWatchLogGroupArn")

    private val endTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "EndTime")

    private val importArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ImportArn")

    private val importStatusAdapter: JsonAdapter<ImportStatus> = moshi.adapter(ImportStatus::class.java, emptySet(), "ImportStatus")

    private val inputCompressionTypeAdapter: JsonAdapter<InputCompressionType> = moshi.adapter(InputCompressionType::class.java, emptySet(), "InputCompressionType")

    private val inputFormatAdapter: JsonAdapter<InputFormat> = moshi.adapter(InputFormat::class.java, emptySet(), "InputFormat")

    /**
     * Nested objects such as InputFormatOptions and TableCreationParameters are read and written
     * by whatever adapter Moshi supplies for their types.
     */
    private val inputFormatOptionsAdapter: JsonAdapter<InputFormatOptions> = moshi.adapter(InputFormatOptions::class.java, emptySet(), "InputFormatOptions")

    private val s3BucketSourceAdapter: JsonAdapter<S3BucketSource> = moshi.adapter(S3BucketSource::class.java, emptySet(), "S3BucketSource")

    private val startTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "StartTime")

    private val tableArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "TableArn")

    private val tableCreationParametersAdapter: JsonAdapter<TableCreationParameters> = moshi.adapter(TableCreationParameters::class.java, emptySet(), "TableCreationParameters")

    /**
     * All nineteen names are listed, primitive ones included, so each has an index: 0 is
     * ClientToken, 3 is ErrorCount, 12 is ProcessedItemCount and 18 is TableId. This order must
     * stay in step with the when branches in fromJson, or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ClientToken", "CloudWatchLogGroupArn", "EndTime", "ErrorCount", "FailureCode", "FailureMessage", "ImportArn", "ImportedItemCount", "ImportStatus", "InputCompressionType", "InputFormat", "InputFormatOptions", "ProcessedItemCount", "ProcessedSizeBytes", "S3BucketSource", "StartTime", "TableArn", "TableCreationParameters", "TableId")

    override fun toJson(writer: JsonWriter, value_: ImportTableDescription?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // Primitive fields go straight to the writer. A null String or Long reaches nullValue,
        // which JsonWriter drops together with the name unless it serializes nulls.
        writer.name("ClientToken").value(value_.clientToken)
        writer.name("CloudWatchLogGroupArn")
        cloudWatchLogGroupArnAdapter.toJson(writer, value_.cloudWatchLogGroupArn)
        writer.name("EndTime")
        endTimeAdapter.toJson(writer, value_.endTime)
        writer.name("ErrorCount").value(value_.errorCount)
        writer.name("FailureCode").value(value_.failureCode)
        writer.name("FailureMessage").value(value_.failureMessage)
        writer.name("ImportArn")
        importArnAdapter.toJson(writer, value_.importArn)
        writer.name("ImportedItemCount").value(value_.importedItemCount)
        writer.name("ImportStatus")
        importStatusAdapter.toJson(writer, value_.importStatus)
        writer.name("InputCompressionType")
        inputCompressionTypeAdapter.toJson(writer, value_.inputCompressionType)
        writer.name("InputFormat")
        inputFormatAdapter.toJson(writer, value_.inputFormat)
        writer.name("InputFormatOptions")
        inputFormatOptionsAdapter.toJson(writer, value_.inputFormatOptions)
        // Counts and byte sizes are written as JSON numbers, so a ProcessedSizeBytes of 1048576
        // appears as 1048576.
        writer.name("ProcessedItemCount").value(value_.processedItemCount)
        writer.name("ProcessedSizeBytes").value(value_.processedSizeBytes)
        writer.name("S3BucketSource")
        s3BucketSourceAdapter.toJson(writer, value_.s3BucketSource)
        writer.name("StartTime")
        startTimeAdapter.toJson(writer, value_.startTime)
        writer.name("TableArn")
        tableArnAdapter.toJson(writer, value_.tableArn)
        writer.name("TableCreationParameters")
        tableCreationParametersAdapter.toJson(writer, value_.tableCreationParameters)
        writer.name("TableId").value(value_.tableId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImportTableDescription? {
        // JSON null gives a null description; any other token must open an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // The locals start null, so a property absent from the input stays null.
        var clientToken: String? = null
        var cloudWatchLogGroupArn: ARN? = null
        var endTime: Timestamp? = null
        var errorCount: Long? = null
        var failureCode: String? = null
        var failureMessage: String? = null
        var importArn: ARN? = null
        var importedItemCount: Long? = null
        var importStatus: ImportStatus? = null
        var inputCompressionType: InputCompressionType? = null
        var inputFormat: InputFormat? = null
        var inputFormatOptions: InputFormatOptions? = null
        var processedItemCount: Long? = null
        var processedSizeBytes: Long? = null
        var s3BucketSource: S3BucketSource? = null
        var startTime: Timestamp? = null
        var tableArn: ARN? = null
        var tableCreationParameters: TableCreationParameters? = null
        var tableId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch consumes exactly one value, which keeps the reader at the next name. A
            // repeated name is read again, and the later value wins.
            when (reader.selectName(options)) {
                // Primitive fields check for null first because nextString and nextLong throw on a
                // JSON null. The null is skipped and the field stays null, so {"ClientToken":
                // null} reads the same as an absent ClientToken.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    clientToken = reader.nextString()
                }
                1 -> cloudWatchLogGroupArn = cloudWatchLogGroupArnAdapter.fromJson(reader)
                2 -> endTime = endTimeAdapter.fromJson(reader)
                3 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextLong takes a JSON number that fits in a long and also parses a numeric
                    // string such as "42"; a fraction like 1.5 or an out-of-range value throws.
                    errorCount = reader.nextLong()
                }
                4 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    // nextString also accepts a number token and returns its text, so a numeric
                    // FailureCode still reads.
                    failureCode = reader.nextString()
                }
                5 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    failureMessage = reader.nextString()
                }
                6 -> importArn = importArnAdapter.fromJson(reader)
                7 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    importedItemCount = reader.nextLong()
                }
                // Adapter-backed fields leave null handling to their adapter instead of peeking
                // here.
                8 -> importStatus = importStatusAdapter.fromJson(reader)
                9 -> inputCompressionType = inputCompressionTypeAdapter.fromJson(reader)
                10 -> inputFormat = inputFormatAdapter.fromJson(reader)
                11 -> inputFormatOptions = inputFormatOptionsAdapter.fromJson(reader)
                12 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    processedItemCount = reader.nextLong()
                }
                13 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    processedSizeBytes = reader.nextLong()
                }
                14 -> s3BucketSource = s3BucketSourceAdapter.fromJson(reader)
                15 -> startTime = startTimeAdapter.fromJson(reader)
                16 -> tableArn = tableArnAdapter.fromJson(reader)
                17 -> tableCreationParameters = tableCreationParametersAdapter.fromJson(reader)
                18 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    tableId = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the unknown name and skipValue discards its value,
                    // whatever its shape, so the loop can go on.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, so the caller continues after this object.
        reader.endObject()
        // No field is checked, so an empty object {} gives a description with every property null.
        return ImportTableDescription(
            clientToken = clientToken,
            cloudWatchLogGroupArn = cloudWatchLogGroupArn,
            endTime = endTime,
            errorCount = errorCount,
            failureCode = failureCode,
            failureMessage = failureMessage,
            importArn = importArn,
            importedItemCount = importedItemCount,
            importStatus = importStatus,
            inputCompressionType = inputCompressionType,
            inputFormat = inputFormat,
            inputFormatOptions = inputFormatOptions,
            processedItemCount = processedItemCount,
            processedSizeBytes = processedSizeBytes,
            s3BucketSource = s3BucketSource,
            startTime = startTime,
            tableArn = tableArn,
            tableCreationParameters = tableCreationParameters,
            tableId = tableId
        )
    }
}
