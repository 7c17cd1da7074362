/*
 * Converts the Anthropic message completion response between JSON and MessageCompletionResponse
 * using Moshi. The constructor gets one delegate adapter for each structured field, and the
 * strings stop_sequence and type are read and written directly. fromJson gathers the fields into
 * locals, checks that the required ones are present, and then builds the object. A bitmask records
 * which defaulted parameters were actually supplied, and it decides between calling the
 * constructor directly and calling the Kotlin default-arguments constructor reflectively.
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
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.ResponseId
import org.pelterex.ai.model.Role
import org.pelterex.ai.model.StopReason
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageCompletionResponseJsonAdapter : NamedJsonAdapter<MessageCompletionResponse> {
  private val idAdapter: JsonAdapter<ResponseId>

  private val roleAdapter: JsonAdapter<Role>

  private val contentAdapter: JsonAdapter<List<Content>>

  private val modelAdapter: JsonAdapter<ModelName>

  private val stop_reasonAdapter: JsonAdapter<StopReason>

  private val usageAdapter: JsonAdapter<Usage>

  private val stop_detailsAdapter: JsonAdapter<RefusalDetails>

  private val containerAdapter: JsonAdapter<Container>

  /**
   * The order of these names gives the indices that fromJson's when branches use, so adding or
   * reordering a name means updating those branches too.
   */
  private val options: JsonReader.Options

  constructor(moshi: Moshi) : super("KotshiJsonAdapter(MessageCompletionResponse)") {
    this.idAdapter = moshi.adapter(ResponseId::class.java, emptySet(), "id")
    this.roleAdapter = moshi.adapter(Role::class.java, emptySet(), "role")
    this.contentAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), emptySet(), "content")
    this.modelAdapter = moshi.adapter(ModelName::class.java, emptySet(), "model")
    this.stop_reasonAdapter = moshi.adapter(StopReason::class.java, emptySet(), "stop_reason")
    this.usageAdapter = moshi.adapter(Usage::class.java, emptySet(), "usage")
    this.stop_detailsAdapter = moshi.adapter(RefusalDetails::class.java, emptySet(), "stop_details")
    this.containerAdapter = moshi.adapter(Container::class.java, emptySet(), "container")
    this.options = JsonReader.Options.of("id", "role", "content", "model", "stop_reason", "stop_sequence", "usage", "stop_details", "container", "type")
  }

  /**
   * Writes all ten keys in a fixed order; a null value is handed to its delegate or to JsonWriter,
   * so whether it appears in the output follows the writer's null handling.
   */
  override fun toJson(writer: JsonWriter, value: MessageCompletionResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("role")
    roleAdapter.toJson(writer, value.role)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.name("model")
    modelAdapter.toJson(writer, value.model)
    writer.name("stop_reason")
    stop_reasonAdapter.toJson(writer, value.stop_reason)
    writer.name("stop_sequence").value(value.stop_sequence)
    writer.name("usage")
    usageAdapter.toJson(writer, value.usage)
    writer.name("stop_details")
    stop_detailsAdapter.toJson(writer, value.stop_details)
    writer.name("container")
    containerAdapter.toJson(writer, value.container)
    writer.name("type").value(value.type)
    writer.endObject()
  }

  /**
   * A JSON null gives a null result rather than an exception, which matches the nullable return
   * type.
   */
  override fun fromJson(reader: JsonReader): MessageCompletionResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Starts with every bit set, and a bit is cleared only when its defaulted parameter (7, 8 or
    // 9) is supplied, so a set bit tells the default-arguments constructor to use that parameter's
    // default.
    var mask = -1
    var idLocalVariable: ResponseId? = null
    var roleLocalVariable: Role? = null
    var contentLocalVariable: List<Content>? = null
    var modelLocalVariable: ModelName? = null
    var stop_reasonLocalVariable: StopReason? = null
    var stop_sequenceLocalVariable: String? = null
    var usageLocalVariable: Usage? = null
    var stop_detailsLocalVariable: RefusalDetails? = null
    var containerLocalVariable: Container? = null
    var typeLocalVariable: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for keys that are not in options, and those are skipped below; a
      // duplicate key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> idLocalVariable = idAdapter.fromJson(reader)
        1 -> roleLocalVariable = roleAdapter.fromJson(reader)
        2 -> contentLocalVariable = contentAdapter.fromJson(reader)
        3 -> modelLocalVariable = modelAdapter.fromJson(reader)
        4 -> stop_reasonLocalVariable = stop_reasonAdapter.fromJson(reader)
        5 -> {
          // A null stop_sequence leaves the local null, and it has no mask bit, so it is passed as
          // null on both construction paths.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stop_sequenceLocalVariable = reader.nextString()
          }
        }
        6 -> usageLocalVariable = usageAdapter.fromJson(reader)
        7 -> {
          stop_detailsLocalVariable = stop_detailsAdapter.fromJson(reader)
          // Cleared even when the delegate returns null, so an explicit null overrides the default
          // instead of falling back to it.
          mask = mask and MASK_7.inv()
        }
        8 -> {
          containerLocalVariable = containerAdapter.fromJson(reader)
          mask = mask and MASK_8.inv()
        }
        9 -> {
          // A null type is skipped and bit 9 stays set, so the declared default is used as if the
          // key were absent.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            typeLocalVariable = reader.nextString()
            mask = mask and MASK_9.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Lists every missing required field in one message, for example a body with no id and no
    // usage gives one JsonDataException that names both, followed by the reader path.
    var nullParameters: StringBuilder? = null
    if (idLocalVariable == null) {
      nullParameters = nullParameters.appendNullableError("id")
    }
    if (roleLocalVariable == null) {
      nullParameters = nullParameters.appendNullableError("role")
    }
    if (contentLocalVariable == null) {
      nullParameters = nullParameters.appendNullableError("content")
    }
    if (modelLocalVariable == null) {
      nullParameters = nullParameters.appendNullableError("model")
    }
    if (usageLocalVariable == null) {
      nullParameters = nullParameters.appendNullableError("usage")
    }
    if (nullParameters != null) {
      nullParameters.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(nullParameters.toString())
    }
    // 0xfffffc7f is -1 with only bits 7, 8 and 9 cleared, so this holds only when stop_details,
    // container and a non-null type were all read, which also makes the type assertion below safe.
    if (mask == 0xfffffc7f.toInt()) {
      return MessageCompletionResponse(
          id = idLocalVariable!!,
          role = roleLocalVariable!!,
          content = contentLocalVariable!!,
          model = modelLocalVariable!!,
          stop_reason = stop_reasonLocalVariable,
          stop_sequence = stop_sequenceLocalVariable,
          usage = usageLocalVariable!!,
          stop_details = stop_detailsLocalVariable,
          container = containerLocalVariable,
          type = typeLocalVariable!!
      )
    } else {
      // Example: a body with no container key ends with mask 0xfffffeff, so container takes its
      // declared default through this constructor and the trailing null fills the marker slot.
      val constructor = defaultConstructor
      return constructor.newInstance(
          idLocalVariable,
          roleLocalVariable,
          contentLocalVariable,
          modelLocalVariable,
          stop_reasonLocalVariable,
          stop_sequenceLocalVariable,
          usageLocalVariable,
          stop_detailsLocalVariable,
          containerLocalVariable,
          typeLocalVariable,
          mask,
          null)
    }
  }

  companion object {
    /**
     * Each mask is one bit at the parameter's position in the constructor: 0x80 is bit 7
     * (stop_details), 0x100 is bit 8 (container) and 0x200 is bit 9 (type).
     */
    private val MASK_7: Int = 0x00000080

    private val MASK_8: Int = 0x00000100

    private val MASK_9: Int = 0x00000200

    /**
     * Resolved lazily on first use and shared by all instances; the parameter types must match the
     * declared fields in order, then the Int mask and the DefaultConstructorMarker.
     */
    private val defaultConstructor: Constructor<MessageCompletionResponse> by lazy {
      arrayOf<Class<*>>(
        ResponseId::class.java,
        Role::class.java,
        List::class.java,
        ModelName::class.java,
        StopReason::class.java,
        String::class.java,
        Usage::class.java,
        RefusalDetails::class.java,
        Container::class.java,
        String::class.java,
        Int::class.java,
        DefaultConstructorMarker::class.java).let {
        // getDeclaredConstructor throws NoSuchMethodException if this signature does not match any
        // constructor.
        MessageCompletionResponse::class.java.getDeclaredConstructor(*it)
      }
    }

  }
}
