/*
 * Converts a DescribeImport to and from a JSON object whose single member, ImportArn, is required,
 * and hands that member's value to the ARN adapter supplied by the given Moshi. Reading ignores
 * any member it does not recognise and throws when ImportArn is absent or null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDescribeImportJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribeImport>("KotshiJsonAdapter(DescribeImport)") {
  /**
   * Fetched from Moshi once at construction, so every read and write shares this ARN delegate.
   */
  private val importArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ImportArn")

  private val options: JsonReader.Options = JsonReader.Options.of("ImportArn")

  override fun toJson(writer: JsonWriter, resource: DescribeImport?) {
    if (resource == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ImportArn")
    importArnAdapter.toJson(writer, resource.importArn)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DescribeImport? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null gives a null DescribeImport rather than a failure.
      return reader.nextNull<DescribeImport>()
    }
    var importArn: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A duplicated ImportArn member replaces the earlier value, so the last one read is kept.
        0 -> importArn = importArnAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception: StringBuilder? = null
    // Both an absent ImportArn and an explicit null leave importArn null, so either leads to a
    // JsonDataException whose message ends with the reader's path.
    if (importArn == null) {
      exception = exception.appendNullableError("ImportArn")
    }
    if (exception != null) {
      exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception.toString())
    }
    
    
    // The !! is safe to reach only because the block above throws whenever importArn is null.
    return DescribeImport(
        importArn = importArn!!
    )
  }
}
