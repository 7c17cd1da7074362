/*
 * Converts ListServices to and from JSON with a single NextToken key, delegating the token itself
 * to an adapter obtained from Moshi. fromJson records in a bit mask whether NextToken was seen.
 * When it was seen, the constructor is called directly. When it was not, the Kotlin defaults
 * constructor is invoked by reflection so that the class supplies its own default. That
 * constructor is looked up on first need and cached in a volatile field.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.apprunner.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION",
    "UNUSED_ANONYMOUS_PARAMETER",
    "NAME_SHADOWING",
    "UNUSED_VARIABLE",
    "USELESS_CAST",
    "UNNECESSARY_NOT_NULL_ASSERTION"
)
public class KotshiListServicesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ListServices>("KotshiJsonAdapter(ListServices)") {
  private val nextTokenAdapter: JsonAdapter<NextToken> = moshi.adapter<NextToken>(NextToken::class.java,
      emptySet(), "NextToken")

  private val options: JsonReader.Options = JsonReader.Options.of("NextToken")

  // Synthetic defaults constructor, looked up lazily on first use.
  @Volatile
  private var constructorRef: Constructor<ListServices>? = null

  override fun toJson(writer: JsonWriter, value: ListServices?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ListServices? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set, meaning "not provided"; bit 0 stands for NextToken.
    var mask0 = -1
    reader.beginObject()
    var nextToken: NextToken? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into 0xfffffffe, or -2 as an Int; this happens even when the
          // value was an explicit null.
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals -2 only when NextToken appeared, so every argument is known and the plain
    // constructor suffices.
    return if (mask0 == 0xfffffffe.toInt()) {
      ListServices(
          NextToken = nextToken
      )
    } else {
      // Concurrent first calls may each look the constructor up; each stores the same constructor,
      // and @Volatile makes the stored reference visible to other threads.
      val localConstructor: Constructor<ListServices> = this.constructorRef ?:
          ListServices::class.java.getDeclaredConstructor(NextToken::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).apply {
        this@KotshiListServicesJsonAdapter.constructorRef = this}
      // With bit 0 still set, the defaults constructor ignores the null nextToken and uses the
      // declared default; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          /* nextToken = */nextToken,
          /* mask0 = */mask0,
          /* constructorMarker = */null
      )
    }
  }
}
