/*
 * Converts ChoiceDetail to and from JSON, mapping the JSON name role to the property r while
 * content and tool_calls keep their names. Reading records in a bit mask which of content and
 * tool_calls were present. It then calls the plain constructor if both were, and otherwise the
 * synthetic defaults constructor, looked up by reflection and cached in a volatile field.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.Role
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiChoiceDetailJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChoiceDetail>("KotshiJsonAdapter(ChoiceDetail)") {

  private val rAdapter: JsonAdapter<Role> = moshi.adapter(Role::class.java, emptySet(), "r")

  private val tool_callsAdapter: JsonAdapter<List<ToolCall>> = moshi.adapter(Types.newParameterizedType(List::class.java, ToolCall::class.java), emptySet(), "tool_calls")

  private val options: JsonReader.Options = JsonReader.Options.of("role",
      "content",
      "tool_calls")

  @Volatile
  private var defaultConstructor: Constructor<ChoiceDetail>? = null

  public override fun toJson(writer: JsonWriter, value_: ChoiceDetail?) {
    if (value_ == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("role")
      rAdapter.toJson(writer, value_.r)
      writer.name("content")
      writer.value(value_.content)
      writer.name("tool_calls")
      tool_callsAdapter.toJson(writer, value_.tool_calls)
      writer.endObject()
    }
  }

  public override fun fromJson(reader: JsonReader): ChoiceDetail? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ChoiceDetail>()
    }

    // A cleared bit marks a defaulted property as read; set bits let the constructor apply its default.
    var mask = -1
    var r: Role? = null
    var content: String? = null
    var tool_calls: List<ToolCall>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // role has no mask bit and no null check, so an absent or null role raises no error.
          r = rAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit null content is stored as null and clears bit 0x2, overriding any default,
          // while an absent key leaves the bit set.
          content = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask = mask and 0x2.inv()
        }
        2 -> {
          tool_calls = tool_callsAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
      }
    }
    reader.endObject()
    // -7 is the complement of 0x6: bits 1 and 2 both cleared means content and tool_calls both
    // appeared, so no default is needed. {"content":"hi"} alone leaves mask at -3 and goes through
    // the reflective constructor.
    return if (mask == -7) {
      ChoiceDetail(
          r,
          content,
          tool_calls)
    } else {
      // The three property types plus the int mask and DefaultConstructorMarker match Kotlin's
      // synthetic defaults constructor; the marker argument passed is always null.
      val localConstructor = defaultConstructor ?: ChoiceDetail::class.java.getDeclaredConstructor(
          Role::class.java,
          String::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(
          r,
          content,
          tool_calls,
          mask,
          null)
    }
  }

}
