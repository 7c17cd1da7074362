/*
 * Converts a Streams page, a list of StreamSummary plus a nextToken, to and from JSON with Moshi.
 * The list goes through a Moshi list adapter that uses whichever StreamSummary adapter Moshi
 * resolves. Both properties have defaults, so fromJson has no required-field check; it only clears
 * bit 0 or bit 1 of a mask as each property is read. When both bits are cleared the public
 * constructor is called, otherwise a cached reflective call to the synthetic defaults constructor
 * fills in the missing values.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier", "MemberVisibilityCanBePrivate", "NAME_SHADOWING", "FunctionName", "LocalVariableName", "PrivatePropertyName", "PropertyName", "USELESS_CAST", "DEPRECATION", "JSON_FORMAT_REDUNDANT")
public class KotshiStreamsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Streams>("KotshiJsonAdapter(Streams)") {
  private val streamsAdapter: JsonAdapter<List<StreamSummary>> = moshi.adapter(Types.newParameterizedType(List::class.java, StreamSummary::class.java), kotlin.collections.emptySet(), "streams")
  private val options: JsonReader.Options = JsonReader.Options.of("streams", "nextToken")
  @Volatile
  private var defaultConstructor: Constructor<Streams>? = null

  public override fun toJson(writer: JsonWriter, value_: Streams?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("streams")
    streamsAdapter.toJson(writer, value_.streams)
    writer.name("nextToken")
    writer.value(value_.nextToken)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Streams? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Cleared bits mark parameters with defaults that were read from the JSON.
    var mask0 = -1
    var streams: List<StreamSummary>? = null
    var nextToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null list leaves bit 0 set so the default applies, which keeps streams non-null
        // whenever bit 0 is cleared.
        0 -> streams = streamsAdapter.fromJson(reader)?.also { mask0 = mask0 and 0x00000001.inv() }
        // Bit 1 is cleared even for a JSON null, so an explicit null token overrides the default.
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            nextToken = reader.nextString()
          }
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val streamsJson1: Streams
    // The value 0xfffffffc means both bits are cleared. Example: an object holding only "streams":
    // [] leaves mask0 at 0xfffffffe, so the reflective path supplies nextToken's default.
    if (mask0 == 0xfffffffc.toInt()) {
      streamsJson1 = Streams(
          streams = streams!!,
          nextToken = nextToken
      )
    } else {
      // The parameters are the list, the token, the Int mask and the marker type; the marker is
      // passed as null.
      val localConstructor = this.defaultConstructor ?: Streams::class.java.getDeclaredConstructor(
          List::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      streamsJson1 = localConstructor.newInstance(
          streams,
          nextToken,
          mask0,
          null
      )
    }
    return streamsJson1
  }
}
