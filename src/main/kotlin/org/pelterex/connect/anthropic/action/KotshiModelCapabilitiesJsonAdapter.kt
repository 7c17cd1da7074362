/*
 * Converts ModelCapabilities to and from a JSON object of nine optional capability entries. Each
 * entry is delegated to a Moshi adapter for its own type. Five entries share the CapabilitySupport
 * type, yet each has its own adapter field. Nothing is required, so reading never reports missing
 * fields. Each absent key instead leaves its bit in mask0 set, and the defaults constructor then
 * supplies that parameter's declared value.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiModelCapabilitiesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ModelCapabilities>("KotshiJsonAdapter(ModelCapabilities)") {
  private val batchAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "batch")
  private val citationsAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "citations")
  private val code_executionAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "code_execution")
  private val context_managementAdapter: JsonAdapter<ContextManagementCapability> = moshi.adapter(ContextManagementCapability::class.java, emptySet(), "context_management")
  private val effortAdapter: JsonAdapter<EffortCapability> = moshi.adapter(EffortCapability::class.java, emptySet(), "effort")
  private val image_inputAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "image_input")
  private val pdf_inputAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "pdf_input")
  private val structured_outputsAdapter: JsonAdapter<CapabilitySupport> = moshi.adapter(CapabilitySupport::class.java, emptySet(), "structured_outputs")
  private val thinkingAdapter: JsonAdapter<ThinkingCapability> = moshi.adapter(ThinkingCapability::class.java, emptySet(), "thinking")

  /**
   * The order of these names fixes both the branch numbers and the bit assigned to each key. Index
   * n corresponds to bit 1 shl n, so "thinking" at index 8 uses 0x100.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batch", "citations", "code_execution", "context_management", "effort", "image_input", "pdf_input", "structured_outputs", "thinking")

  @Volatile
  private var defaultConstructor: Constructor<ModelCapabilities>? = null

  override fun toJson(writer: JsonWriter, value: ModelCapabilities?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // All nine keys are always written, including those whose value is null, with each adapter
    // handling its own null.
    writer.beginObject()
    writer.name("batch")
    batchAdapter.toJson(writer, value.batch)
    writer.name("citations")
    citationsAdapter.toJson(writer, value.citations)
    writer.name("code_execution")
    code_executionAdapter.toJson(writer, value.code_execution)
    writer.name("context_management")
    context_managementAdapter.toJson(writer, value.context_management)
    writer.name("effort")
    effortAdapter.toJson(writer, value.effort)
    writer.name("image_input")
    image_inputAdapter.toJson(writer, value.image_input)
    writer.name("pdf_input")
    pdf_inputAdapter.toJson(writer, value.pdf_input)
    writer.name("structured_outputs")
    structured_outputsAdapter.toJson(writer, value.structured_outputs)
    writer.name("thinking")
    thinkingAdapter.toJson(writer, value.thinking)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ModelCapabilities? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ModelCapabilities>()
    }
    // One bit per parameter, 0x1 for batch through 0x100 for thinking. All bits start set, meaning
    // use the default.
    var mask0 = -1
    var batch: CapabilitySupport? = null
    var citations: CapabilitySupport? = null
    var code_execution: CapabilitySupport? = null
    var context_management: ContextManagementCapability? = null
    var effort: EffortCapability? = null
    var image_input: CapabilitySupport? = null
    var pdf_input: CapabilitySupport? = null
    var structured_outputs: CapabilitySupport? = null
    var thinking: ThinkingCapability? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The bit is cleared after any value, including JSON null. A present null therefore
        // reaches the constructor as null rather than as the declared default.
        0 -> {
          batch = batchAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          citations = citationsAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          code_execution = code_executionAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          context_management = context_managementAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          effort = effortAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          image_input = image_inputAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          pdf_input = pdf_inputAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          structured_outputs = structured_outputsAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          thinking = thinkingAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        -1 -> {
          // Unknown capability keys are skipped whole, along with any nested object, and do not
          // affect mask0.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is -1 with its low nine bits cleared, so every key appeared. With only batch and
    // thinking present, mask0 is -1 & ~0x1 & ~0x100 = -258; the defaults path then fills the other
    // seven.
    return if (mask0 == -512) {
      ModelCapabilities(batch = batch, citations = citations, code_execution = code_execution, context_management = context_management, effort = effort, image_input = image_input, pdf_input = pdf_input, structured_outputs = structured_outputs, thinking = thinking)
    } else {
      // The parameter types mirror the primary constructor in order, followed by the int mask and
      // the DefaultConstructorMarker. The lookup result is cached for later calls.
      val localConstructor = defaultConstructor ?: ModelCapabilities::class.java.getDeclaredConstructor(CapabilitySupport::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, ContextManagementCapability::class.java, EffortCapability::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, CapabilitySupport::class.java, ThinkingCapability::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(batch, citations, code_execution, context_management, effort, image_input, pdf_input, structured_outputs, thinking, mask0, null)
    }
  }
}
