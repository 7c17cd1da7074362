/*
 * Converts the ListSecrets request to and from JSON with the keys MaxResults, NextToken, SortOrder
 * and Filters. MaxResults and NextToken are read and written directly. SortOrder and the Filter
 * list go through adapters resolved from Moshi, the list through a parameterized List type. No
 * field is required. A bitmask records which keys were seen: when all four appear the plain
 * constructor is used, otherwise the cached synthetic constructor applies the Kotlin defaults for
 * the missing keys.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.secretsmanager.model.Filter
import org.pelterex.connect.amazon.secretsmanager.model.SortOrder
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RedundantExplicitType", "LocalVariableName")
class KotshiListSecretsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ListSecrets>("KotshiJsonAdapter(ListSecrets)") {
    private val sortOrderAdapter: JsonAdapter<SortOrder?> = moshi.adapter(SortOrder::class.java, emptySet(), "SortOrder")
    /**
     * The list type is built with Types.newParameterizedType so that Moshi can find an adapter for
     * List of Filter and not for a raw List.
     */
    private val listOfFilterAdapter: JsonAdapter<List<Filter?>?> = moshi.adapter<List<Filter?>?>(Types.newParameterizedType(List::class.java, Filter::class.java), emptySet(), "Filters")
    /**
     * The index order (MaxResults 0, NextToken 1, SortOrder 2, Filters 3) must match the branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MaxResults", "NextToken", "SortOrder", "Filters")

    // Lazily resolved synthetic constructor that applies Kotlin default values
    @Volatile
    private var defaultConstructor: Constructor<ListSecrets>? = null

    override fun toJson(writer: JsonWriter, value: ListSecrets?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("MaxResults").value(value.maxResults)
        writer.name("NextToken").value(value.nextToken)
        writer.name("SortOrder").let { sortOrderAdapter.toJson(it, value.sortOrder) }
        writer.name("Filters").let { listOfFilterAdapter.toJson(it, value.filters) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ListSecrets? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ListSecrets>()
        // Bits 0 to 3 stand for MaxResults, NextToken, SortOrder and Filters, and a set bit means
        // that parameter takes its default.
        var _mask: Int = -1
        var maxResults: Int? = null
        var nextToken: String? = null
        var sortOrder: SortOrder? = null
        var filters: List<Filter?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null is skipped but the bit is still cleared, so maxResults is passed as
                    // an explicit null and not as its default. A non-integer value makes nextInt
                    // throw.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else maxResults = reader.nextInt()
                    _mask = _mask and 0xfffffffe.toInt()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else nextToken = reader.nextString()
                    _mask = _mask and 0xfffffffd.toInt()
                }
                2 -> {
                    sortOrder = sortOrderAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffffb.toInt()
                }
                3 -> {
                    filters = listOfFilterAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys and their values are consumed and leave the mask unchanged.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four keys were seen, and there is no required-field check because
        // every property has a default. For example, a body with only MaxResults and Filters ends
        // with a mask of 0xfffffff6, so bits 1 and 2 make NextToken and SortOrder take their
        // defaults.
        return if (_mask == 0xfffffff0.toInt()) {
            ListSecrets(
                maxResults = maxResults,
                nextToken = nextToken,
                sortOrder = sortOrder,
                filters = filters
            )
        }
        else {
            // Int::class.javaObjectType matches the boxed nullable maxResults parameter, while the
            // primitive int is the mask. The order has to follow the synthetic constructor's
            // signature exactly.
            val localConstructor = defaultConstructor ?: ListSecrets::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, SortOrder::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            @Suppress("UNCHECKED_CAST")
            localConstructor.newInstance(maxResults, nextToken, sortOrder, filters, _mask, null) as ListSecrets
        }
    }
}
