/*
 * Converts ChoiceDetail to and from a JSON object with the keys role, content and tool_calls,
 * using adapters from the given Moshi for the role and the tool-call list. Reading records in a
 * bit mask which of content and tool_calls appeared. The mask then decides whether the plain
 * constructor builds the result or a reflective one that applies ChoiceDetail's defaults.
 */
package org.pelterex.connect.openai.action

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
class KotshiChoiceDetailJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ChoiceDetail>(
    """KotshiJsonAdapter(ChoiceDetail)""") {
  private val rAdapter: JsonAdapter<Role> = moshi.adapter(Role::class.java, emptySet(), "r")

  private val tool_callsAdapter: JsonAdapter<List<ToolCall>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ToolCall::class.java), emptySet(),
      "tool_calls")

  private val options: JsonReader.Options = JsonReader.Options.of("role", "content", "tool_calls")

  /**
   * Cached after the first read that needs defaults and reused afterwards; volatile so other
   * threads see the stored constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<ChoiceDetail>? = null

  override fun toJson(writer: JsonWriter, value: ChoiceDetail?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("role")
    rAdapter.toJson(writer, value.r)
    writer.name("content").value(value.content)
    writer.name("tool_calls")
    tool_callsAdapter.toJson(writer, value.tool_calls)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ChoiceDetail? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ChoiceDetail>()
    }

    var r: Role? = null
    var content: String? = null
    var tool_calls: List<ToolCall>? = null
    // Set bits mean absent: reading content clears 0x2 and reading tool_calls clears 0x4, while
    // the 0x1 bit for r always stays set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          r = rAdapter.fromJson(reader)
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            content = reader.nextString()
          }
          // The bit is cleared even for an explicit null, so null is passed on rather than the
          // default.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          tool_calls = tool_callsAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when both keys appeared. With just role and content, mask0 is 0x2.inv(), so the
    // reflective path runs and tool_calls falls back to its default; the trailing null fills the
    // marker slot.
    return if (mask0 == 0x6.inv()) {
      ChoiceDetail(
        r = r,
        content = content,
        tool_calls = tool_calls
      )
    } else {
      val localConstructor: Constructor<ChoiceDetail> = this.defaultConstructor ?:
          ChoiceDetail::class.java.getDeclaredConstructor(Role::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.defaultConstructor = it
        }
      localConstructor.newInstance(
        r,
        content,
        tool_calls,
        mask0,
        null
      )
    }
  }
}
