/*
 * Maps KMSEncryptionConfig to and from a JSON object holding one required AWSKMSKeyARN property,
 * whose value is read and written by an ARN adapter taken from Moshi at construction. Reading
 * skips unknown keys, then refuses to build the object when the key was missing or produced null.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi() internal class KotshiKMSEncryptionConfigJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KMSEncryptionConfig>("KotshiJsonAdapter(KMSEncryptionConfig)") {
  private val aWSKMSKeyARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "AWSKMSKeyARN")
  
  private val options: JsonReader.Options = JsonReader.Options.of("AWSKMSKeyARN")
  
  override fun toJson(writer: JsonWriter, value: KMSEncryptionConfig?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("AWSKMSKeyARN")
      aWSKMSKeyARNAdapter.toJson(writer, value.aWSKMSKeyARN)
      writer.endObject()
    }
  }
  
  override fun fromJson(reader: JsonReader): KMSEncryptionConfig? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<KMSEncryptionConfig>()
    var aWSKMSKeyARNValue: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> aWSKMSKeyARNValue = aWSKMSKeyARNAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required properties are gathered into one message, started on the first null, and
    // reported with the reader's path; with a single property here at most one name is added.
    var errorBuilder: StringBuilder? = null
    if (aWSKMSKeyARNValue == null) {
      errorBuilder = errorBuilder.appendNullableError("AWSKMSKeyARN")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! cannot fail because the check above already threw for null.
    val result = KMSEncryptionConfig(
        aWSKMSKeyARN = aWSKMSKeyARNValue!!
    )
    return result
  }
}
