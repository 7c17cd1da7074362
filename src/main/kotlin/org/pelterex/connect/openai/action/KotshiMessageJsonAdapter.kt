/*
 * Converts Message to and from JSON, taking one nested Moshi adapter per property. toJson always
 * writes all four keys. fromJson collects the fields by key index and rejects a missing or null
 * content. It then builds the Message directly, or through a reflective constructor that lets
 * absent name and tool_calls take their defaults.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.ai.model.Role
import org.pelterex.connect.openai.User
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Message>("KotshiJsonAdapter(Message)") {
  private val roleAdapter: JsonAdapter<Role> = moshi.adapter(Role::class.java, emptySet(), "role")

  private val contentAdapter: JsonAdapter<List<MessageContent>> = moshi.adapter(Types.newParameterizedType(List::class.java, MessageContent::class.java), emptySet(), "content")

  private val nameAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "name")

  private val tool_callsAdapter: JsonAdapter<List<ToolCall>> = moshi.adapter(Types.newParameterizedType(List::class.java, ToolCall::class.java), emptySet(), "tool_calls")

  /**
   * The index order here matches the when branches in fromJson: 0 role, 1 content, 2 name, 3
   * tool_calls.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("role",
      "content",
      "name",
      "tool_calls")

  @Volatile
  private var constructorRef: Constructor<Message>? = null

  override fun toJson(writer: JsonWriter, value: Message?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("role")
    this.roleAdapter.toJson(writer, value.role)
    writer.name("content")
    this.contentAdapter.toJson(writer, value.content)
    writer.name("name")
    this.nameAdapter.toJson(writer, value.name)
    writer.name("tool_calls")
    this.tool_callsAdapter.toJson(writer, value.tool_calls)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Message? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // A set bit marks a parameter to be defaulted; bit 2 (0x4) is name and bit 3 (0x8) is
    // tool_calls, cleared only when those keys are read.
    var mask0 = -1
    var role: Role? = null
    var content: List<MessageContent>? = null
    var name: User? = null
    var tool_calls: List<ToolCall>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> role = this.roleAdapter.fromJson(reader)
        1 -> content = this.contentAdapter.fromJson(reader)
        2 -> {
          name = this.nameAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          tool_calls = this.tool_callsAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008.inv())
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
    // An absent content key and an explicit null both reach this error, which ends with the reader
    // path.
    if (content == null) {
      errorBuilder = errorBuilder.appendNullableError("content")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both name and tool_calls were present;
    // JSON with only role and content leaves mask0 at -1 and takes the reflective branch.
    if (mask0 == 0xfffffff3.toInt()) {
      return Message(
          role = role,
          content = content!!,
          name = name,
          tool_calls = tool_calls
      )
    } else {
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = Message::class.java.getDeclaredConstructor(Role::class.java, List::class.java, User::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { constructorRef = it }
      }
      // The trailing null fills the DefaultConstructorMarker slot; mask0 tells the constructor
      // which arguments to replace with defaults.
      return localConstructor.newInstance(
          role,
          content,
          name,
          tool_calls,
          mask0,
          null
      )
    }
  }
}
