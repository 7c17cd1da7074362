/*
 * Converts ListImportsResponse to and from a JSON object keyed ImportSummaryList and NextToken,
 * handing each value to an adapter taken from Moshi at construction. fromJson accepts keys in any
 * order, skips unknown ones and rejects a missing or null ImportSummaryList. setterMask0 records
 * whether NextToken appeared, which decides between the plain constructor and a reflected
 * default-argument constructor.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ImportSummary
import org.pelterex.connect.amazon.dynamodb.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiListImportsResponseJsonAdapter internal constructor(moshi: Moshi): NamedJsonAdapter<ListImportsResponse>(
    "KotshiJsonAdapter(" + "ListImportsResponse" + ")") {
  /**
   * Built as a parameterized List<ImportSummary> type so Moshi supplies an adapter that knows the
   * element type.
   */
  private val importSummaryListAdapter: JsonAdapter<List<ImportSummary>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, ImportSummary::class.java), emptySet(),
      "ImportSummaryList")

  private val nextTokenAdapter: JsonAdapter<NextToken> = moshi.adapter(NextToken::class.java,
      emptySet(), "NextToken")

  /**
   * selectName returns a key's index in this order, which the when branches in fromJson rely on;
   * an unmatched key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ImportSummaryList", "NextToken")

  @Volatile
  private var defaultConstructor: Constructor<ListImportsResponse>? = null

  override fun toJson(writer: JsonWriter, value: ListImportsResponse?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
          .name("ImportSummaryList")
      importSummaryListAdapter.toJson(writer, value.importSummaryList)
      writer.name("NextToken")
      nextTokenAdapter.toJson(writer, value.nextToken)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): ListImportsResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set, and a cleared bit marks a property read from JSON; only NextToken has a
    // bit (value 2), so -1 and 2.inv() gives -3.
    var setterMask0 = -1
    var importSummaryList: List<ImportSummary>? = null
    var nextToken: NextToken? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> importSummaryList = importSummaryListAdapter.fromJson(reader)
        1 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          // Cleared even when the JSON value is null, so an explicit null is kept instead of the
          // default.
          setterMask0 = setterMask0 and 2.inv()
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
    // Catches both an absent key and an explicit null, because either leaves the local null.
    if (importSummaryList == null) {
      errorBuilder = errorBuilder.appendNullableError("ImportSummaryList")
    }

    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // A mask of -3 means NextToken was read, so the primary constructor runs directly; otherwise
    // Kotlin's default-argument constructor fills in NextToken's default.
    var result: ListImportsResponse?
    if (setterMask0 == -3) {
      result = ListImportsResponse(
          importSummaryList = importSummaryList!!,
          nextToken = nextToken
      )
    } else {
      if (defaultConstructor == null) {
        defaultConstructor = ListImportsResponse::class.java.getDeclaredConstructor(
            List::class.java, NextToken::class.java, Int::class.java, DefaultConstructorMarker::class.java
        )
      }

      // The trailing null fills the DefaultConstructorMarker parameter.
      result = defaultConstructor!!.newInstance(
          importSummaryList,
          nextToken,
          setterMask0,
          null
      )
    }
    return result
  }
}
