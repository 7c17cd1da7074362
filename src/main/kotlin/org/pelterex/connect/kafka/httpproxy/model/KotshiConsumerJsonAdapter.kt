/*
 * Converts Consumer objects to and from JSON, writing autoOffsetReset under the name
 * "auto.offset.reset" and reading it back only from that name. name and format are required, and a
 * single exception lists every one that is missing. When auto.offset.reset is absent, a synthetic
 * defaults constructor, found once by reflection and cached, supplies its default. When the name
 * is present, the plain constructor is used.
 */
package org.pelterex.connect.kafka.httpproxy.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
internal class KotshiConsumerJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Consumer>("KotshiJsonAdapter(Consumer)") {
  private val nameAdapter: JsonAdapter<ConsumerInstanceId> = moshi.adapter(ConsumerInstanceId::class.java, emptySet(), "name")

  private val formatAdapter: JsonAdapter<RecordFormat> = moshi.adapter(RecordFormat::class.java, emptySet(), "format")

  /**
   * The field name given here only labels lookup errors; the JSON name used on the wire is set in
   * options.
   */
  private val autoOffsetResetAdapter: JsonAdapter<AutoOffsetReset> = moshi.adapter(AutoOffsetReset::class.java, emptySet(), "autoOffsetReset")

  /**
   * The third option is the dotted name, so a field spelled autoOffsetReset falls to the -1 branch
   * and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "format", "auto.offset.reset")

  /**
   * Cached after the first object that lacks auto.offset.reset; Volatile lets other threads see
   * the cached value.
   */
  @Volatile
  private var defaultConstructor: Constructor<Consumer>? = null

  override fun toJson(writer: JsonWriter, value: Consumer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("format")
    formatAdapter.toJson(writer, value.format)
    writer.name("auto.offset.reset")
    autoOffsetResetAdapter.toJson(writer, value.autoOffsetReset)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Consumer? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var name: ConsumerInstanceId? = null
    var format: RecordFormat? = null
    var autoOffsetReset: AutoOffsetReset? = null
    // Bit 4 stands for autoOffsetReset, the one parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        1 -> format = formatAdapter.fromJson(reader)
        2 -> {
          // The mask is cleared even when the value read is null, because presence of the name
          // alone decides which constructor runs.
          autoOffsetReset = autoOffsetResetAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Each missing field is appended to the same builder, so one exception reports both name and
    // format when both are absent.
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }
    if (format == null) {
      errorBuilder = errorBuilder.appendNullableError("format")
    }
    // The reader path points at the object just closed, to locate the bad record.
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The assertions hold because the error check above has already thrown for a null name or
    // format.
    if (mask0 == -5) {
      return Consumer(
          name = name!!,
          format = format!!,
          autoOffsetReset = autoOffsetReset
      )
    }
    // Found by its erased parameter list plus the int mask and the marker; it must match
    // Consumer's synthetic constructor.
    val localConstructor = this.defaultConstructor ?: Consumer::class.java.getDeclaredConstructor(
        ConsumerInstanceId::class.java,
        RecordFormat::class.java,
        AutoOffsetReset::class.java,
        Int::class.java,
        DefaultConstructorMarker::class.java).also {
      this.defaultConstructor = it
    }
    // Example: {"name":"c1","format":"json"} keeps the mask at -1, so the default for
    // autoOffsetReset applies.
    return localConstructor.newInstance(name, format, autoOffsetReset, mask0, null)
  }
}
