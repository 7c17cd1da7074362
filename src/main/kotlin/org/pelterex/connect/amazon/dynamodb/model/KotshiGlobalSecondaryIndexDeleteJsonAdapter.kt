/*
 * Reads and writes GlobalSecondaryIndexDelete values as JSON objects with a single IndexName
 * field, delegating that value to an adapter from the Moshi instance. fromJson marks whether
 * IndexName appeared in a one-bit mask, and uses the plain constructor when it did or a cached
 * reflective defaults constructor when it did not.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiGlobalSecondaryIndexDeleteJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GlobalSecondaryIndexDelete>("KotshiJsonAdapter(GlobalSecondaryIndexDelete)") {
  private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(
      IndexName::class.java, emptySet(), "IndexName")

  /**
   * IndexName is the only known name, so selectName returns 0 for it and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IndexName")

  @Volatile
  private var defaultConstructor: Constructor<GlobalSecondaryIndexDelete>? = null

  public override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexDelete?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("IndexName")
    this.indexNameAdapter.toJson(writer, value.indexName)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GlobalSecondaryIndexDelete? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexDelete>()
    }

    var indexName: IndexName? = null
    // Only bit 0 is used. It is cleared when IndexName is read, including when a duplicate
    // IndexName overwrites an earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          indexName = this.indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown names and their values are skipped, so extra fields do not fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xfffffffe means IndexName appeared. An empty object {} keeps the mask at -1 and goes
    // through the defaults constructor, so indexName takes its declared default.
    return if (mask0 == 0xfffffffe.toInt()) {
      GlobalSecondaryIndexDelete(indexName)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        // The constructor is resolved once and stored in the volatile field; it takes the field,
        // the Int mask and a DefaultConstructorMarker passed as null.
        localConstructor = GlobalSecondaryIndexDelete::class.java.getDeclaredConstructor(IndexName::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localConstructor
      }
      localConstructor.newInstance(
          indexName,
          mask0,
          null)
    }
  }
}
