/*
 * Converts ImportTable to and from a JSON object with six keys. Writing emits every key in one
 * fixed order: ClientToken is written directly, and the five structured values go to Moshi
 * adapters looked up once in the constructor. Reading accepts keys in any order and skips unknown
 * ones. After the object is closed it requires InputFormat, S3BucketSource and
 * TableCreationParameters and raises one JsonDataException listing every one that is missing.
 * ClientToken, InputCompressionType and InputFormatOptions may be absent and stay null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.InputCompressionType
import org.pelterex.connect.amazon.dynamodb.model.InputFormat
import org.pelterex.connect.amazon.dynamodb.model.InputFormatOptions
import org.pelterex.connect.amazon.dynamodb.model.S3BucketSource
import org.pelterex.connect.amazon.dynamodb.model.TableCreationParameters
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImportTableJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ImportTable>("KotshiJsonAdapter(ImportTable)") {
    /**
     * Each nested adapter comes from the Moshi instance passed to the constructor, so its
     * behaviour, including how it treats JSON null, is whatever that instance supplies for the
     * type. The trailing string is the field name Moshi reports if no adapter can be created.
     */
    private val inputCompressionTypeAdapter: JsonAdapter<InputCompressionType> = moshi.adapter(InputCompressionType::class.java, emptySet(), "InputCompressionType")

    private val inputFormatAdapter: JsonAdapter<InputFormat> = moshi.adapter(InputFormat::class.java, emptySet(), "InputFormat")

    private val inputFormatOptionsAdapter: JsonAdapter<InputFormatOptions> = moshi.adapter(InputFormatOptions::class.java, emptySet(), "InputFormatOptions")

    private val s3BucketSourceAdapter: JsonAdapter<S3BucketSource> = moshi.adapter(S3BucketSource::class.java, emptySet(), "S3BucketSource")

    private val tableCreationParametersAdapter: JsonAdapter<TableCreationParameters> = moshi.adapter(TableCreationParameters::class.java, emptySet(), "TableCreationParameters")

    /**
     * selectName returns the position in this list, from 0 for ClientToken to 5 for
     * TableCreationParameters. Adding or reordering a key requires the same change in the when
     * branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ClientToken", "InputCompressionType", "InputFormat", "InputFormatOptions", "S3BucketSource", "TableCreationParameters")

    override fun toJson(writer: JsonWriter, value_: ImportTable?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // ClientToken is the only plain string. A null token is still handed to value(), and the
        // writer's serializeNulls setting decides whether the key appears at all.
        writer.name("ClientToken").value(value_.clientToken)
        writer.name("InputCompressionType")
        inputCompressionTypeAdapter.toJson(writer, value_.inputCompressionType)
        writer.name("InputFormat")
        inputFormatAdapter.toJson(writer, value_.inputFormat)
        writer.name("InputFormatOptions")
        inputFormatOptionsAdapter.toJson(writer, value_.inputFormatOptions)
        writer.name("S3BucketSource")
        s3BucketSourceAdapter.toJson(writer, value_.s3BucketSource)
        writer.name("TableCreationParameters")
        tableCreationParametersAdapter.toJson(writer, value_.tableCreationParameters)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImportTable? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var clientToken: String? = null
        var inputCompressionType: InputCompressionType? = null
        var inputFormat: InputFormat? = null
        var inputFormatOptions: InputFormatOptions? = null
        var s3BucketSource: S3BucketSource? = null
        var tableCreationParameters: TableCreationParameters? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ClientToken is consumed and ignored, which leaves in place any
                // value read from an earlier duplicate key.
                0 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    clientToken = reader.nextString()
                }
                // Delegated fields take whatever the nested adapter returns, and a later duplicate
                // key overwrites an earlier one. If that adapter yields null for a required field,
                // the check below reports the field as missing.
                1 -> inputCompressionType = inputCompressionTypeAdapter.fromJson(reader)
                2 -> inputFormat = inputFormatAdapter.fromJson(reader)
                3 -> inputFormatOptions = inputFormatOptionsAdapter.fromJson(reader)
                4 -> s3BucketSource = s3BucketSourceAdapter.fromJson(reader)
                5 -> tableCreationParameters = tableCreationParametersAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object carrying only InputFormat leaves two required fields null. The
        // builder then gathers S3BucketSource and TableCreationParameters, and a single exception
        // names both, followed by the reader's path after the object.
        var errorBuilder: StringBuilder? = null
        if (inputFormat == null) {
            errorBuilder = errorBuilder.appendNullableError("InputFormat")
        }
        if (s3BucketSource == null) {
            errorBuilder = errorBuilder.appendNullableError("S3BucketSource")
        }
        if (tableCreationParameters == null) {
            errorBuilder = errorBuilder.appendNullableError("TableCreationParameters")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The three !! assertions always succeed, because the check above throws whenever any of
        // those fields is null.
        return ImportTable(
            clientToken = clientToken,
            inputCompressionType = inputCompressionType,
            inputFormat = inputFormat!!,
            inputFormatOptions = inputFormatOptions,
            s3BucketSource = s3BucketSource!!,
            tableCreationParameters = tableCreationParameters!!
        )
    }
}
