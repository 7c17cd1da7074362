/*
 * Reads and writes ImportSummary as a JSON object with capitalised property names, handing every
 * field to a Moshi adapter looked up once at construction. Writing emits all eight names in a
 * fixed order and passes nulls on to the field adapters. Reading accepts names in any order, skips
 * unknown ones and leaves absent fields null. No field is required, so an object with missing
 * properties never causes an error.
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
class KotshiImportSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImportSummary>("KotshiJsonAdapter(ImportSummary)") {
    /**
     * Each field gets its own adapter even where types repeat, as with the three ARN fields; all
     * are resolved from Moshi once, when this adapter is built.
     */
    private val cloudWatchLogGroupArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "CloudWatchLogGroupArn")

    private val endTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "EndTime")

    private val importArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ImportArn")

    private val importStatusAdapter: JsonAdapter<ImportStatus> = moshi.adapter(ImportStatus::class.java, emptySet(), "ImportStatus")

    private val inputFormatAdapter: JsonAdapter<InputFormat> = moshi.adapter(InputFormat::class.java, emptySet(), "InputFormat")

    private val s3BucketSourceAdapter: JsonAdapter<S3BucketSource> = moshi.adapter(S3BucketSource::class.java, emptySet(), "S3BucketSource")

    private val startTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "StartTime")

    private val tableArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "TableArn")

    /**
     * The order of names fixes the indexes that selectName returns, so it must match the when
     * branches in fromJson, from 0 for CloudWatchLogGroupArn to 7 for TableArn.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CloudWatchLogGroupArn", "EndTime", "ImportArn", "ImportStatus", "InputFormat", "S3BucketSource", "StartTime", "TableArn")

    override fun toJson(writer: JsonWriter, value_: ImportSummary?) {
        // A null summary becomes JSON null rather than an empty object.
        if (value_ == null) {
            writer.nullValue()
            return
        }
        // Every name is written whether or not its field is null. If an adapter writes a null and
        // the writer does not serialize nulls, JsonWriter drops the name as well.
        writer.beginObject()
        writer.name("CloudWatchLogGroupArn")
        cloudWatchLogGroupArnAdapter.toJson(writer, value_.cloudWatchLogGroupArn)
        writer.name("EndTime")
        endTimeAdapter.toJson(writer, value_.endTime)
        writer.name("ImportArn")
        importArnAdapter.toJson(writer, value_.importArn)
        writer.name("ImportStatus")
        importStatusAdapter.toJson(writer, value_.importStatus)
        writer.name("InputFormat")
        inputFormatAdapter.toJson(writer, value_.inputFormat)
        writer.name("S3BucketSource")
        s3BucketSourceAdapter.toJson(writer, value_.s3BucketSource)
        writer.name("StartTime")
        startTimeAdapter.toJson(writer, value_.startTime)
        writer.name("TableArn")
        tableArnAdapter.toJson(writer, value_.tableArn)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImportSummary? {
        // JSON null gives a null summary; any other token must be an object, or beginObject
        // throws.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // The locals start null, so any property missing from the input stays null in the result.
        var cloudWatchLogGroupArn: ARN? = null
        var endTime: Timestamp? = null
        var importArn: ARN? = null
        var importStatus: ImportStatus? = null
        var inputFormat: InputFormat? = null
        var s3BucketSource: S3BucketSource? = null
        var startTime: Timestamp? = null
        var tableArn: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, "ImportStatus" selects index 3 and is read by the enum adapter, while
            // an unrecognised name gives -1. A name repeated in the input is read each time, and
            // the last value wins.
            when (reader.selectName(options)) {
                0 -> cloudWatchLogGroupArn = cloudWatchLogGroupArnAdapter.fromJson(reader)
                1 -> endTime = endTimeAdapter.fromJson(reader)
                2 -> importArn = importArnAdapter.fromJson(reader)
                3 -> importStatus = importStatusAdapter.fromJson(reader)
                4 -> inputFormat = inputFormatAdapter.fromJson(reader)
                5 -> s3BucketSource = s3BucketSourceAdapter.fromJson(reader)
                6 -> startTime = startTimeAdapter.fromJson(reader)
                7 -> tableArn = tableArnAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes only the name, and skipValue then
                    // discards its value however nested, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, leaving the reader just after this object for the
        // caller.
        reader.endObject()
        // Built straight from the locals with no required-field check, since every ImportSummary
        // property is nullable.
        return ImportSummary(
            cloudWatchLogGroupArn = cloudWatchLogGroupArn,
            endTime = endTime,
            importArn = importArn,
            importStatus = importStatus,
            inputFormat = inputFormat,
            s3BucketSource = s3BucketSource,
            startTime = startTime,
            tableArn = tableArn
        )
    }
}
