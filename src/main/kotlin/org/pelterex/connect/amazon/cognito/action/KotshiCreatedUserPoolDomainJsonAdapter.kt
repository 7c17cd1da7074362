/*
 * Converts CreatedUserPoolDomain to and from a JSON object with a "CloudFrontDomain" key, whose
 * value is handled by the Moshi adapter for CloudFrontDomain. Unlike the other adapters in this
 * package, reading performs no required-field check, so a missing key is accepted. Unknown keys
 * are skipped.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.CloudFrontDomain
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiCreatedUserPoolDomainJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedUserPoolDomain>("KotshiJsonAdapter(CreatedUserPoolDomain)") {
  private val cloudFrontDomainAdapter: JsonAdapter<CloudFrontDomain> = moshi.adapter(CloudFrontDomain::class.java, emptySet(), "CloudFrontDomain")

  private val options: JsonReader.Options = JsonReader.Options.of("CloudFrontDomain")

  override fun toJson(writer: JsonWriter, value: CreatedUserPoolDomain?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CloudFrontDomain")
    cloudFrontDomainAdapter.toJson(writer, value.cloudFrontDomain)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreatedUserPoolDomain? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedUserPoolDomain>()
    }
    var _cloudFrontDomain: CloudFrontDomain? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The last occurrence wins if the key repeats.
        0 -> _cloudFrontDomain = cloudFrontDomainAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Whatever was read, including null, goes straight to the constructor, so {} yields
    // CreatedUserPoolDomain(cloudFrontDomain = null) rather than an error.
    return CreatedUserPoolDomain(
        cloudFrontDomain = _cloudFrontDomain
    )
  }
}
