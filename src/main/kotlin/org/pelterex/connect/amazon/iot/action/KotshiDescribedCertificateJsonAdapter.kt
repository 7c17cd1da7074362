/*
 * Converts DescribedCertificate to and from a JSON object with the single key
 * certificateDescription. That key's value is read and written by a CertificateDescription adapter
 * obtained from Moshi at construction. Reading accepts keys in any order and skips unknown ones.
 * It throws JsonDataException when certificateDescription ends up null.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDescribedCertificateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribedCertificate>("KotshiJsonAdapter(DescribedCertificate)") {
    private val certificateDescriptionAdapter: JsonAdapter<CertificateDescription> = moshi.adapter(CertificateDescription::class.java, emptySet(), "certificateDescription")

    /**
     * Index 0 here matches branch 0 in fromJson, and selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "certificateDescription")

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value: DescribedCertificate?) {
        // A null value is written as JSON null, not as an empty object.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("certificateDescription")
            this.certificateDescriptionAdapter.toJson(writer, value.certificateDescription)
            writer.endObject()
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): DescribedCertificate? {
        // A top-level JSON null returns null without reading an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            var certificateDescription: CertificateDescription? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Names outside the options list are skipped with their values, so extra
                        // fields in the input do not cause a failure.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // A repeated key overwrites the earlier value.
                    0 -> certificateDescription = this.certificateDescriptionAdapter.fromJson(reader)
                }
            }
            reader.endObject()
            var errorBuilder: StringBuilder? = null
            // A missing key leaves the field null, and so does a delegate result of null. Either
            // way the message names the field and appends the reader path.
            if (certificateDescription == null) {
                errorBuilder = errorBuilder.appendNullableError("certificateDescription")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            } else {
                // The non-null assertion holds because a null field has already thrown above.
                return DescribedCertificate(certificateDescription!!)
            }
        }
    }
}
