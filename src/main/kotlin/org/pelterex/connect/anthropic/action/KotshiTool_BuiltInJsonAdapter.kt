/*
 * Moshi adapter for Tool.BuiltIn. It hands type, name, both domain lists, user_location and
 * cache_control to adapters taken from the Moshi instance at construction, and writes max_uses
 * itself. fromJson reads keys by index and throws a JsonDataException when type or name ends up
 * null. It records in a bit mask which of the five optional keys appeared, and that mask chooses
 * between the plain constructor and the reflective defaults constructor. toJson writes every key
 * in a fixed order and passes each optional value to its adapter as it is, null included.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ToolName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiTool_BuiltInJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Tool.BuiltIn>("KotshiJsonAdapter(Tool.BuiltIn)") {
  /**
   * Every delegate is resolved here once, so a Moshi instance that lacks one of these adapters
   * fails when this adapter is built rather than on first use.
   */
  private val typeAdapter: JsonAdapter<ToolType> = moshi.adapter(ToolType::class.java, emptySet(), "type")
  private val nameAdapter: JsonAdapter<ToolName> = moshi.adapter(ToolName::class.java, emptySet(), "name")
  private val allowed_domainsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "allowed_domains")
  private val blocked_domainsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "blocked_domains")
  private val user_locationAdapter: JsonAdapter<UserLocation> = moshi.adapter(UserLocation::class.java, emptySet(), "user_location")
  private val cache_controlAdapter: JsonAdapter<CacheControl> = moshi.adapter(CacheControl::class.java, emptySet(), "cache_control")

  /**
   * fromJson's branch numbers follow this order: 0 for type, 1 for name, 2 for max_uses, and so on
   * up to 6 for cache_control.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "max_uses", "allowed_domains", "blocked_domains", "user_location", "cache_control")

  @Volatile
  private var defaultConstructor: Constructor<Tool.BuiltIn>? = null

  override fun toJson(writer: JsonWriter, value: Tool.BuiltIn?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("max_uses")
    writer.value(value.max_uses)
    writer.name("allowed_domains")
    allowed_domainsAdapter.toJson(writer, value.allowed_domains)
    writer.name("blocked_domains")
    blocked_domainsAdapter.toJson(writer, value.blocked_domains)
    writer.name("user_location")
    user_locationAdapter.toJson(writer, value.user_location)
    writer.name("cache_control")
    cache_controlAdapter.toJson(writer, value.cache_control)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Tool.BuiltIn? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Tool.BuiltIn>()
    }
    // Bits 0x4 to 0x40 map to max_uses, allowed_domains, blocked_domains, user_location and
    // cache_control. Type and name have no bit because they are required.
    var mask0 = -1
    var type: ToolType? = null
    var name: ToolName? = null
    var max_uses: Int? = null
    var allowed_domains: List<String>? = null
    var blocked_domains: List<String>? = null
    var user_location: UserLocation? = null
    var cache_control: CacheControl? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Type and name clear no bit. Their adapters decide how an explicit null is read, and a
        // null result is rejected after the loop.
        0 -> type = typeAdapter.fromJson(reader)
        1 -> name = nameAdapter.fromJson(reader)
        2 -> {
          // A null max_uses is skipped but its bit is still cleared, so null is passed rather than
          // the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            max_uses = reader.nextInt()
          }
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          allowed_domains = allowed_domainsAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          blocked_domains = blocked_domainsAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          user_location = user_locationAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          cache_control = cache_controlAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both missing fields are reported in one exception together with the reader path.
    var errorBuilder: StringBuilder? = null
    if (type == null) {
      errorBuilder = errorBuilder.appendNullableError("type")
    }
    if (name == null) {
      errorBuilder = errorBuilder.appendNullableError("name")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -125 is 0xFFFFFF83, so all five optional keys were present. An object with only type, name
    // and max_uses gives -5 and goes through the reflective constructor, which fills the remaining
    // four parameters from their defaults.
    return if (mask0 == -125) {
      Tool.BuiltIn(type = type!!, name = name!!, max_uses = max_uses, allowed_domains = allowed_domains, blocked_domains = blocked_domains, user_location = user_location, cache_control = cache_control)
    } else {
      // The parameter types must match the synthetic constructor exactly: the seven fields, with
      // Integer for max_uses, then the int mask, then the marker.
      val localConstructor = defaultConstructor ?: Tool.BuiltIn::class.java.getDeclaredConstructor(ToolType::class.java, ToolName::class.java, Int::class.javaObjectType, List::class.java, List::class.java, UserLocation::class.java, CacheControl::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(type, name, max_uses, allowed_domains, blocked_domains, user_location, cache_control, mask0, null)
    }
  }
}
