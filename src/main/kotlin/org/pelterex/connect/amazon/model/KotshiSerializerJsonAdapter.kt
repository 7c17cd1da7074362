/*
 * Converts Serializer to and from a JSON object with optional OrcSerDe and ParquetSerDe keys,
 * passing both values to adapters from Moshi. fromJson records the keys it saw in a bitmask. It
 * calls the plain constructor only when both keys were present, and otherwise uses a cached
 * reflective constructor that applies defaults for the absent ones.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiSerializerJsonAdapter(moshi: Moshi): NamedJsonAdapter<Serializer>("KotshiJsonAdapter(Serializer)") {
  private val orcSerDeAdapter: JsonAdapter<OrcSerDe?> = moshi.adapter(OrcSerDe::class.java, kotlin.collections.emptySet(), "OrcSerDe")
  private val parquetSerDeAdapter: JsonAdapter<ParquetSerDe?> = moshi.adapter(ParquetSerDe::class.java, kotlin.collections.emptySet(), "ParquetSerDe")

  private val options: JsonReader.Options = JsonReader.Options.of(
    "OrcSerDe", 
    "ParquetSerDe")

  @Volatile
  private var defaultConstructor: Constructor<Serializer>? = null

  override fun toJson(writer: JsonWriter, value: Serializer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("OrcSerDe")
    orcSerDeAdapter.toJson(writer, value.orcSerDe)
    writer.name("ParquetSerDe")
    parquetSerDeAdapter.toJson(writer, value.parquetSerDe)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Serializer? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var orcSerDe1: OrcSerDe? = null
    var parquetSerDe1: ParquetSerDe? = null
    // Bit 0 tracks OrcSerDe and bit 1 tracks ParquetSerDe; a cleared bit means the key was
    // present, even if its value was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orcSerDe1 = orcSerDeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          parquetSerDe1 = parquetSerDeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. If only ParquetSerDe is given, mask0 is 0xfffffffd,
    // and bit 0 stays set, so the reflective constructor keeps the default for orcSerDe.
    val result: Serializer = if (mask0 == 0xfffffffc.toInt()) {
      Serializer(
        orcSerDe = orcSerDe1,
        parquetSerDe = parquetSerDe1
      )
    } else {
      // The constructor is looked up once and kept in defaultConstructor, and it receives the two
      // values followed by the mask and a null marker.
      val localConstructor: Constructor<Serializer> = this.defaultConstructor ?: Serializer::class.java.getDeclaredConstructor(OrcSerDe::class.java, ParquetSerDe::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it}
      localConstructor.newInstance(
        orcSerDe1,
        parquetSerDe1,
        mask0,
        null)
    }
    return result
  }
}
