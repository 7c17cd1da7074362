/*
 * Maps the two ElasticS3BackupMode constants to and from JSON strings spelled exactly like the
 * constant names. Null passes through in both directions, and any other string read causes a
 * JsonDataException.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "DEPRECATION"
)
public class KotshiElasticS3BackupModeJsonAdapter :
    NamedJsonAdapter<ElasticS3BackupMode>("KotshiJsonAdapter(ElasticS3BackupMode)") {
    /**
     * selectString returns each name's position in this list, 0 or 1, which the when branches in
     * fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "FailedDocumentsOnly",
        "AllDocuments"
    )

    override fun toJson(writer: JsonWriter, value: ElasticS3BackupMode?): Unit = value.let {
        when(it) {
            null -> writer.nullValue()
            ElasticS3BackupMode.FailedDocumentsOnly -> writer.value("FailedDocumentsOnly")
            ElasticS3BackupMode.AllDocuments -> writer.value("AllDocuments")
        }
    }


    override fun fromJson(reader: JsonReader): ElasticS3BackupMode? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // selectString returns the index only on an exact match. Otherwise it returns -1 and
            // leaves the value unconsumed, so nextString can read it for the error message.
            when(reader.selectString(options)) {
                0 -> ElasticS3BackupMode.FailedDocumentsOnly
                1 -> ElasticS3BackupMode.AllDocuments
                else -> throw JsonDataException("Expected one of [FailedDocumentsOnly, AllDocuments] but was " + reader.nextString() + " at path " + reader.path)
            }
        }
    }
}
