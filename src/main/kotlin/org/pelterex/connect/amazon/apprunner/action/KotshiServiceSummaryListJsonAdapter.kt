/*
 * Converts a ServiceSummaryList to and from JSON with a required ServiceSummaryList array and an
 * optional NextToken. The array goes through a Moshi adapter for List<ServiceSummary>, and so
 * through whatever adapter Moshi holds for ServiceSummary. When NextToken is absent, the object is
 * built through Kotlin's synthetic defaults constructor. That constructor is found by reflection,
 * cached in defaultConstructor and given a bit mask, so the class's own default for nextToken
 * applies.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.apprunner.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Generated code. Do not modify.
@OptIn(ExperimentalStdlibApi::class)
@InternalKotshiApi
class KotshiServiceSummaryListJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ServiceSummaryList>("KotshiJsonAdapter(ServiceSummaryList)") {
  /**
   * The parameterized List type makes Moshi resolve the element adapter for ServiceSummary rather
   * than treating the elements as untyped values.
   */
  private val serviceSummaryListAdapter: JsonAdapter<List<ServiceSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ServiceSummary::class.java),
      emptySet(), "ServiceSummaryList")

  private val nextTokenAdapter: JsonAdapter<NextToken> = moshi.adapter(NextToken::class.java,
      emptySet(), "NextToken")

  private val options: JsonReader.Options = JsonReader.Options.of("ServiceSummaryList", "NextToken")

  /**
   * Volatile makes a constructor cached by one thread visible to others; threads that race may
   * each look it up and store it.
   */
  @Volatile
  private var defaultConstructor: Constructor<ServiceSummaryList>? = null

  override fun toJson(writer: JsonWriter, value: ServiceSummaryList?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.run {
      beginObject()
      name("ServiceSummaryList")
      serviceSummaryListAdapter.toJson(this, value.serviceSummaryList)
      name("NextToken")
      nextTokenAdapter.toJson(this, value.nextToken)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): ServiceSummaryList? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // mask0 starts with every bit set, and bit 1 (value 2) is cleared only when a NextToken key
    // appears; a set bit tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    var _serviceSummaryList: List<ServiceSummary>? = null
    var _nextToken: NextToken? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _serviceSummaryList = serviceSummaryListAdapter.fromJson(reader)
        1 -> {
          // The bit is cleared even for "NextToken": null, so an explicit null is passed on
          // instead of being replaced by the default.
          mask0 = mask0 and 0x00000002.inv()
          _nextToken = nextTokenAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing or null array is an error, reported with the reader's path below.
    if (_serviceSummaryList == null) {
      errorBuilder =
          errorBuilder.appendNullableError("ServiceSummaryList")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffffd is -1 with only bit 1 cleared. For example, {"ServiceSummaryList":[]} leaves
    // mask0 at -1, which does not match, so that input takes the reflective branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      ServiceSummaryList(
          serviceSummaryList = _serviceSummaryList!!,
          nextToken = _nextToken
      )
    } else {
      // The synthetic constructor takes the declared parameters plus an int mask and a
      // DefaultConstructorMarker, and the lookup must list them exactly.
      val localConstructor: Constructor<ServiceSummaryList> = this.defaultConstructor ?:
          ServiceSummaryList::class.java.getDeclaredConstructor(List::class.java,
              NextToken::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
              .also {
            this.defaultConstructor = it
          }
      // The trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          _serviceSummaryList,
          _nextToken,
          mask0,
          null
      )
    }
  }
}
