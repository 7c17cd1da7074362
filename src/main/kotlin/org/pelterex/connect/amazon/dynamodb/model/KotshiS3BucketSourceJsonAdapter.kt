/*
 * Converts S3BucketSource objects to and from JSON objects with the keys S3Bucket, S3BucketOwner
 * and S3KeyPrefix, using Moshi's streaming reader and writer. toJson writes all three keys, nulls
 * included. fromJson reads keys in any order and skips unknown ones. It requires a non-null
 * S3Bucket and records in a bit mask which of the other two keys appeared. When either of them is
 * missing, it builds the object through the class's synthetic default constructor, which it looks
 * up by reflection once and caches in a volatile field.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiS3BucketSourceJsonAdapter() :
    NamedJsonAdapter<S3BucketSource>("KotshiJsonAdapter(S3BucketSource)") {
  /**
   * The index order here is what selectName returns and what the branches in fromJson match: 0 is
   * S3Bucket, 1 is S3BucketOwner and 2 is S3KeyPrefix.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("S3Bucket", "S3BucketOwner",
      "S3KeyPrefix")

  /**
   * Holds the reflective constructor. The volatile write makes it visible to other threads, and if
   * two first calls race, each looks up and stores the same constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<S3BucketSource>? = null

  public override fun toJson(writer: JsonWriter, value: S3BucketSource?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("S3Bucket")
    writer.value(value.S3Bucket)
    writer.name("S3BucketOwner")
    writer.value(value.S3BucketOwner)
    writer.name("S3KeyPrefix")
    writer.value(value.S3KeyPrefix)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): S3BucketSource? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    // All bits start set. Bit 1 is cleared when S3BucketOwner appears and bit 2 when S3KeyPrefix
    // appears; a bit still set at the end tells the default constructor to use that parameter's
    // default. Bit 0 is never cleared, because S3Bucket is checked separately.
    var mask0 = -1
    var s3bucket: String? = null
    var s3bucketowner: String? = null
    var s3keyprefix: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            s3bucket = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            s3bucketowner = reader.nextString()
          }
          // The bit is cleared even for an explicit JSON null, so null is passed as given instead
          // of the property's default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            s3keyprefix = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown keys are consumed together with their values so the loop can move on.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing key and an explicit null both leave s3bucket null, and both end in a
    // JsonDataException naming S3Bucket and the reader path.
    if (s3bucket == null) {
      errorBuilder = errorBuilder.appendNullableError("S3Bucket")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: S3BucketSource? = null
    // With both optional keys present, -1 and 0xfffffffd and 0xfffffffb gives 0xfffffff9, so the
    // ordinary constructor runs. With only S3BucketOwner present the mask is 0xfffffffd, bit 2 is
    // still set, and the reflective path defaults S3KeyPrefix.
    if (mask0 == 0xfffffff9.toInt()) {
      result =
          S3BucketSource(S3Bucket = s3bucket!!, S3BucketOwner = s3bucketowner, S3KeyPrefix = s3keyprefix)
    } else {
      // Some defaulted properties were absent, so the synthetic default constructor fills them in
      var localDefaultConstructor = this.defaultConstructor
      if (localDefaultConstructor == null) {
        localDefaultConstructor = S3BucketSource::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.java, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localDefaultConstructor
      }
      // The mask fills the Int slot and the trailing null fills the DefaultConstructorMarker slot.
      result = localDefaultConstructor.newInstance(s3bucket, s3bucketowner, s3keyprefix, mask0, null)
    }
    return result
  }
}
