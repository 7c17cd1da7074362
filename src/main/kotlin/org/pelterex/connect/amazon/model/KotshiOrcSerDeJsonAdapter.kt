/*
 * Converts OrcSerDe values to and from JSON objects with ten keys, from BlockSizeBytes to
 * StripeSizeBytes. Integer and boolean keys are read straight from the reader, while
 * BloomFilterColumns, Compression and FormatVersion go through nested Moshi adapters built in the
 * constructor. Reading records in a ten-bit mask which keys appeared. It builds the object with
 * the plain constructor only when all ten keys were seen. Otherwise it calls Kotlin's defaults
 * constructor, found by reflection and cached, so missing keys take their declared defaults, and
 * writing always emits all ten keys in a fixed order.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiOrcSerDeJsonAdapter(moshi: Moshi) : NamedJsonAdapter<OrcSerDe>("KotshiJsonAdapter(OrcSerDe)") {
  /**
   * The three nested adapters are fetched once per adapter instance from the given Moshi, so list,
   * Compression and FormatVersion values are encoded however that Moshi instance maps those types.
   */
  private val bloomFilterColumnsAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
          kotlin.collections.emptySet(), "BloomFilterColumns")

  private val compressionAdapter: JsonAdapter<Compression?> = moshi.adapter(Compression::class.java,
      kotlin.collections.emptySet(), "Compression")

  private val formatVersionAdapter: JsonAdapter<FormatVersion?> = moshi.adapter(FormatVersion::class.java,
      kotlin.collections.emptySet(), "FormatVersion")

  /**
   * A key's position in this list is both the case number that selectName returns and the bit
   * cleared in the mask: index 0 clears bit 0 (0xfffffffe) and index 9 clears bit 9 (0xfffffdff).
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("BlockSizeBytes", "BloomFilterColumns", "BloomFilterFalsePositiveProbability",
          "Compression", "DictionaryKeyThreshold", "EnablePadding", "FormatVersion", "PaddingTolerance",
          "RowIndexStride", "StripeSizeBytes")

  override fun toJson(writer: JsonWriter, value: OrcSerDe?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("BlockSizeBytes")
    writer.value(value.blockSizeBytes)
    writer.name("BloomFilterColumns")
    bloomFilterColumnsAdapter.toJson(writer, value.bloomFilterColumns)
    writer.name("BloomFilterFalsePositiveProbability")
    writer.value(value.bloomFilterFalsePositiveProbability)
    writer.name("Compression")
    compressionAdapter.toJson(writer, value.compression)
    writer.name("DictionaryKeyThreshold")
    writer.value(value.dictionaryKeyThreshold)
    writer.name("EnablePadding")
    writer.value(value.enablePadding)
    writer.name("FormatVersion")
    formatVersionAdapter.toJson(writer, value.formatVersion)
    writer.name("PaddingTolerance")
    writer.value(value.paddingTolerance)
    writer.name("RowIndexStride")
    writer.value(value.rowIndexStride)
    writer.name("StripeSizeBytes")
    writer.value(value.stripeSizeBytes)
    writer.endObject()
  }

  /**
   * A JSON null yields null, and any other token must start an object, because beginObject is
   * called next.
   */
  override fun fromJson(reader: JsonReader): OrcSerDe? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OrcSerDe>()
    }
    var blockSizeBytes_: Int? = null
    var bloomFilterColumns_: List<String>? = null
    var bloomFilterFalsePositiveProbability_: Int? = null
    var compression_: Compression? = null
    var dictionaryKeyThreshold_: Int? = null
    var enablePadding_: Boolean? = null
    var formatVersion_: FormatVersion? = null
    var paddingTolerance_: Int? = null
    var rowIndexStride_: Int? = null
    var stripeSizeBytes_: Int? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // nextInt rejects numbers that are not whole or do not fit in an Int, while a null is
          // skipped and leaves the local as it was, though the bit is still cleared.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            blockSizeBytes_ = reader.nextInt()
          }
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          bloomFilterColumns_ = bloomFilterColumnsAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            bloomFilterFalsePositiveProbability_ = reader.nextInt()
          }
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          // The nested adapter consumes the whole value itself, so there is no null check here,
          // and the bit is cleared whatever it returns.
          compression_ = compressionAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            dictionaryKeyThreshold_ = reader.nextInt()
          }
          mask = mask and 0xffffffef.toInt()
        }

        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enablePadding_ = reader.nextBoolean()
          }
          mask = mask and 0xffffffdf.toInt()
        }

        6 -> {
          formatVersion_ = formatVersionAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }

        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            paddingTolerance_ = reader.nextInt()
          }
          mask = mask and 0xffffff7f.toInt()
        }

        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            rowIndexStride_ = reader.nextInt()
          }
          mask = mask and 0xfffffeff.toInt()
        }

        9 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stripeSizeBytes_ = reader.nextInt()
          }
          mask = mask and 0xfffffdff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is consumed name first and then value, so that the next hasNext and
          // selectName start at the following name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 has bits 0 to 9 clear, which means all ten keys appeared. If only BlockSizeBytes
    // and Compression are present, the mask is -1 & ~0x1 & ~0x8 = 0xfffffff6. The other eight bits
    // stay set, so the defaults constructor fills those eight parameters from their defaults and
    // keeps the two values that were read.
    val result: OrcSerDe = if (mask == 0xfffffc00.toInt()) {
      @Suppress(
          "UNCHECKED_CAST", "RECEIVER_NULLABLE_TYPE_IS_EXTENSION_TYPE_IN_BINARY", "UNNECESSARY_NOT_NULL_ASSERTION"
      )
      OrcSerDe(blockSizeBytes_, bloomFilterColumns_, bloomFilterFalsePositiveProbability_, compression_,
          dictionaryKeyThreshold_, enablePadding_, formatVersion_, paddingTolerance_, rowIndexStride_, stripeSizeBytes_)
    } else {
      (this.defaultConstructor ?: OrcSerDe::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          List::class.java, Int::class.javaObjectType, Compression::class.java, Int::class.javaObjectType,
          Boolean::class.javaObjectType, FormatVersion::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        // The constructor is cached after the first lookup so later partial objects skip
        // reflection, and two threads racing here only repeat the lookup.
        this.defaultConstructor = it
      }).newInstance(blockSizeBytes_, bloomFilterColumns_, bloomFilterFalsePositiveProbability_, compression_,
          dictionaryKeyThreshold_, enablePadding_, formatVersion_, paddingTolerance_, rowIndexStride_,
          stripeSizeBytes_, mask, null) as OrcSerDe
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<OrcSerDe>? = null
}
