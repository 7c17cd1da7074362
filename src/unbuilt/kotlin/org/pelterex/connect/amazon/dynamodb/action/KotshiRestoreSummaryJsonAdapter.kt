/*
 * Converts RestoreSummary to and from a JSON object with four members: a timestamp, a boolean flag
 * and two ARNs. The timestamp and ARN values go through adapters looked up from Moshi once, at
 * construction. The flag is written and read directly with the writer's and reader's boolean
 * calls. fromJson records which names were seen and copies only those onto a default
 * RestoreSummary(), so missing members fall back to constructor defaults and unknown members are
 * skipped.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.ARN
import org.pelterex.connect.amazon.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiRestoreSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RestoreSummary>("KotshiJsonAdapter(RestoreSummary)") {
    private val timestampAdapter: JsonAdapter<Timestamp> = moshi.adapter<Timestamp>(Timestamp::class.java)
    /**
     * One ARN adapter serves both SourceBackupArn and SourceTableArn.
     */
    private val arnAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java)
    /**
     * Positions 0 to 3 here are the branch numbers tested in fromJson; reordering one without the
     * other would send values to the wrong property.
     */
    private val options: Options = Options.of("RestoreDateTime", "RestoreInProgress", "SourceBackupArn", "SourceTableArn")

    public override fun toJson(writer: JsonWriter, value: RestoreSummary?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RestoreDateTime")
        timestampAdapter.toJson(writer, value.restoreDateTime)
        writer.name("RestoreInProgress")
        // restoreInProgress is nullable, so this resolves to the boxed-Boolean overload, which
        // writes a JSON null for a null flag.
        writer.value(value.restoreInProgress)
        writer.name("SourceBackupArn")
        arnAdapter.toJson(writer, value.sourceBackupArn)
        writer.name("SourceTableArn")
        arnAdapter.toJson(writer, value.sourceTableArn)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): RestoreSummary? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<RestoreSummary>()
        }

        var _restoreDateTime: Timestamp? = null
        var `_restoreDateTime$isSet` = false
        var _restoreInProgress: Boolean? = null
        var `_restoreInProgress$isSet` = false
        var _sourceBackupArn: ARN? = null
        var `_sourceBackupArn$isSet` = false
        var _sourceTableArn: ARN? = null
        var `_sourceTableArn$isSet` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _restoreDateTime = timestampAdapter.fromJson(reader)
                    `_restoreDateTime$isSet` = true
                }

                1 -> {
                    // An explicit null is consumed but still marks the flag as set, so
                    // restoreInProgress stays null instead of taking the default. A token that is
                    // neither null nor a boolean makes nextBoolean throw JsonDataException.
                    if (reader.peek() == Token.NULL) reader.skipValue() else _restoreInProgress = reader.nextBoolean()
                    `_restoreInProgress$isSet` = true
                }

                2 -> {
                    _sourceBackupArn = arnAdapter.fromJson(reader)
                    `_sourceBackupArn$isSet` = true
                }

                3 -> {
                    _sourceTableArn = arnAdapter.fromJson(reader)
                    `_sourceTableArn$isSet` = true
                }

                -1 -> {
                    // Unrecognised members are consumed whole, so the loop stays positioned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = RestoreSummary()
        // Example: {"RestoreInProgress":true} yields restoreInProgress = true, and the other three
        // properties are as RestoreSummary() sets them.
        return _result.copy(restoreDateTime = if (`_restoreDateTime$isSet`) _restoreDateTime else _result.restoreDateTime, restoreInProgress = if (`_restoreInProgress$isSet`) _restoreInProgress else _result.restoreInProgress, sourceBackupArn = if (`_sourceBackupArn$isSet`) _sourceBackupArn else _result.sourceBackupArn, sourceTableArn = if (`_sourceTableArn$isSet`) _sourceTableArn else _result.sourceTableArn)
    }
}
