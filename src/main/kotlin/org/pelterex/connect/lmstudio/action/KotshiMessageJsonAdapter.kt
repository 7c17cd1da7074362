/*
 * Converts Message to and from a JSON object with the keys role, content, name, refusal and
 * tool_calls. Writing emits every key in that order. Role, content, name and tool_calls are
 * delegated to adapters from the Moshi instance for Role, List<MessageContent>, User and
 * List<ToolCall>, and refusal is written as a plain string. Reading collects whichever keys
 * appear, ignores the rest and has no null or presence check of its own. It then builds the
 * Message directly or through a cached defaults constructor chosen by the bit mask.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.lmstudio.User
import org.pelterex.ai.model.Role
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Message>("KotshiJsonAdapter(Message)") {
  private val roleAdapter: JsonAdapter<Role> = moshi.adapter<Role>(Role::class.java, emptySet(), "role")
  
  private val contentAdapter: JsonAdapter<List<MessageContent>> = moshi.adapter<List<MessageContent>>(Types.newParameterizedType(List::class.java, MessageContent::class.java), emptySet(), "content")
  
  private val nameAdapter: JsonAdapter<User> = moshi.adapter<User>(User::class.java, emptySet(), "name")
  
  private val tool_callsAdapter: JsonAdapter<List<ToolCall>> = moshi.adapter<List<ToolCall>>(Types.newParameterizedType(List::class.java, ToolCall::class.java), emptySet(), "tool_calls")
  
  /**
   * The indexes 0 to 4 returned by selectName follow this key order, and each index clears the
   * matching mask bit below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("role", "content", "name", "refusal", "tool_calls")
  
  @Volatile
  private var defaultConstructor: Constructor<Message>? = null
  
  override fun toJson(writer: JsonWriter, value_: Message?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Whether null properties become JSON nulls or are dropped depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("role")
    roleAdapter.toJson(writer, value_.role)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("refusal").value(value_.refusal)
    writer.name("tool_calls")
    tool_callsAdapter.toJson(writer, value_.tool_calls)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): Message? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Message>()
    }
    
    var role: Role? = null
    var content: List<MessageContent>? = null
    var name: User? = null
    var refusal: String? = null
    var tool_calls: List<ToolCall>? = null
    // Bits 0 to 4 track role, content, name, refusal and tool_calls, so the primary constructor is
    // used only when all five keys appear. Any missing key then goes through the default
    // constructor.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          role = roleAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          content = contentAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          name = nameAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          // A JSON null is consumed and kept as null, but the refusal bit is still cleared, so an
          // explicit null replaces the default rather than falling back to it.
          refusal = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          tool_calls = tool_callsAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields in the input are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    
    // All optional properties present: call the primary constructor, otherwise the defaults constructor with the mask
    val result = if (mask == -32) {
      // Clearing bits 0 to 4 of -1 leaves -32. If only role and content are present, the mask is
      // -1 & ~1 & ~2 = -4, and the else branch lets the defaults constructor supply name, refusal
      // and tool_calls.
      Message(
          role = role,
          content = content,
          name = name,
          refusal = refusal,
          tool_calls = tool_calls
      )
    } else {
      // The constructor is found by the five property types plus the Int mask and
      // DefaultConstructorMarker. It is then stored in the volatile field so that later calls and
      // other threads reuse it without another reflective lookup.
      @Suppress("DEPRECATION")
      val localConstructor = defaultConstructor ?: Message::class.java.getDeclaredConstructor(Role::class.java, List::class.java, User::class.java, String::class.java, List::class.java, kotlin.Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(
          /* role = */ role,
          /* content = */ content,
          /* name = */ name,
          /* refusal = */ refusal,
          /* tool_calls = */ tool_calls,
          /* mask_ = */ mask,
          /* DefaultConstructorMarker = */ null
      )
    }
    
    return result
  }
}
