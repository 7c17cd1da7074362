/*
 * Converts CsvOptions to and from a JSON object with the keys Delimiter and HeaderList. The string
 * list is handed to a Moshi adapter that is built once for each instance. fromJson records in a
 * bit mask which keys it met. If both keys are present it calls the two-argument constructor.
 * Otherwise it calls the Kotlin default-argument constructor, which it finds by reflection and
 * then caches. Unknown keys are skipped, and a JSON null gives a null result.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.nextChar
import se.ansman.kotshi.KotshiUtils.value
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCsvOptionsJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<CsvOptions>("KotshiJsonAdapter(CsvOptions)") {
  private val headerListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "HeaderList")

  /**
   * selectName returns the index of a name in this list, so 0 is Delimiter and 1 is HeaderList;
   * reordering the names changes which branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Delimiter",
      "HeaderList")

  @Volatile
  private var defaultConstructor: Constructor<CsvOptions>? = null

  override fun toJson(writer: JsonWriter, value: CsvOptions?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Delimiter")
    writer.value(value.Delimiter)
    writer.name("HeaderList")
    headerListAdapter.toJson(writer, value.HeaderList)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CsvOptions? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<CsvOptions>()
    // Every bit starts set and each key read clears its own bit; a bit still set tells the
    // default-argument constructor to use that property's default.
    var mask = 0xffffffff.toInt()
    var delimiter: Char? = null
    var headerList: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed and leaves delimiter null but still clears bit 0, so the
          // constructor gets an explicit null rather than the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            delimiter = reader.nextChar()
          }
          mask = mask and (0xfffffffe).toInt()
        }
        1 -> {
          headerList = headerListAdapter.fromJson(reader)
          mask = mask and (0xfffffffd).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys present, bits 0 and 1 are cleared, giving 0xfffffffc. With only HeaderList
    // present, the mask is 0xfffffffd, so bit 0 stays set and Delimiter falls back to its default.
    return if (mask == 0xfffffffc.toInt()) {
      CsvOptions(
          delimiter,
          headerList    )
    } else {
      this.defaultConstructor?.newInstance(
          delimiter,
          headerList,
          mask,
          null    ) ?: run {
        this.defaultConstructor = CsvOptions::class.java.getDeclaredConstructor(Char::class.javaObjectType, List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor?.newInstance(
            delimiter,
            headerList,
            mask,
            null        )
      }
    }
  }
}
