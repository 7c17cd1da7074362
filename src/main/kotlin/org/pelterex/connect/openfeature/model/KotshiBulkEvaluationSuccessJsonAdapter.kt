/*
 * Converts BulkEvaluationSuccess to and from JSON objects that hold a "flags" list and an optional
 * "metadata" map, handing each value to a nested Moshi adapter. Reading fills local variables and
 * rejects input that has no flags. It then picks a constructor from a bit mask that records
 * whether metadata was present: the plain constructor when metadata was seen, otherwise a
 * reflected default-arguments constructor cached in defaultConstructor.
 */
package org.pelterex.connect.openfeature.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBulkEvaluationSuccessJsonAdapter(moshi: Moshi): NamedJsonAdapter<BulkEvaluationSuccess>("KotshiJsonAdapter(BulkEvaluationSuccess)") {
  private val flagsAdapter: JsonAdapter<List<EvaluationResult>> = moshi.adapter(Types.newParameterizedType(List::class.java, EvaluationResult::class.java), emptySet(), "flags")

  private val metadataAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "metadata")

  /**
   * The index order here drives the selectName branches in fromJson: 0 is flags and 1 is metadata.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("flags", "metadata")

  @Volatile
  private var defaultConstructor: Constructor<BulkEvaluationSuccess>? = null

  override fun toJson(writer: JsonWriter, value: BulkEvaluationSuccess?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("flags")
    this.flagsAdapter.toJson(writer, value.flags)
    writer.name("metadata")
    this.metadataAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BulkEvaluationSuccess? = when {
    reader.peek() == JsonReader.Token.NULL -> reader.nextNull<BulkEvaluationSuccess>()
    else -> {
      // With all bits set, every optional property still counts as missing; bit 1 (0x2) tracks
      // metadata.
      var mask0 = -1
      var flags_: List<EvaluationResult>? = null
      var metadata: Map<String, Any>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(this.options)) {
          0 -> flags_ = this.flagsAdapter.fromJson(reader)
          1 -> {
            metadata = this.metadataAdapter.fromJson(reader)
            // Clears bit 1 even when the value is JSON null, so an explicit null is kept instead
            // of the default: -1 and 0x2.inv() gives -3.
            mask0 = mask0 and 0x2.inv()
          }
          -1 -> {
            // Unknown names are skipped together with their values, so extra fields do not fail
            // the read.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var errorBuilder: StringBuilder? = null
      // Covers both a missing flags entry and an explicit null, because the variable starts as
      // null; the message gets the reader path before it is thrown.
      if (flags_ == null) {
        errorBuilder = errorBuilder.appendNullableError("flags")
      }
      if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
      // Every optional property was read; otherwise fall back to the synthetic default-arguments constructor
      when (mask0) {
        -0x3 -> BulkEvaluationSuccess(flags_!!, metadata)
        else -> {
          // The set bits of the mask tell this constructor which parameters take their default,
          // and the trailing null fills the marker slot. For example, input with no metadata key
          // leaves mask0 at -1, so metadata gets its declared default.
          val localConstructor: Constructor<BulkEvaluationSuccess> = this.defaultConstructor
              ?: BulkEvaluationSuccess::class.java.getDeclaredConstructor(List::class.java,
              Map::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                  .also { this.defaultConstructor = it }
          localConstructor.newInstance(
            flags_,
            metadata,
            mask0,
            null
          )
        }
      }
    }
  }
}
