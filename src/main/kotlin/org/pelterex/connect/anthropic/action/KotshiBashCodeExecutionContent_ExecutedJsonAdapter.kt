/*
 * Writes and reads the Executed variant as a JSON object with stdout, stderr, return_code and a
 * content list, and always writes the fixed "type" label. Parsing fills nullable locals and clears
 * one mask bit for each property seen. If all four were seen, it builds the result with the plain
 * constructor. Otherwise it uses a reflected default-arguments constructor that fills in the rest.
 * That constructor is looked up once and cached in a volatile field shared by all calls.
 */
package org.pelterex.connect.anthropic.action

@se.ansman.kotshi.InternalKotshiApi
public class KotshiBashCodeExecutionContent_ExecutedJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : se.ansman.kotshi.NamedJsonAdapter<BashCodeExecutionContent.Executed>(
    "KotshiJsonAdapter(BashCodeExecutionContent.Executed)"
) {
  private val options: com.squareup.moshi.JsonReader.Options

  private val contentAdapter: com.squareup.moshi.JsonAdapter<List<BashCodeExecutionOutput>>

  init {
    this.options = com.squareup.moshi.JsonReader.Options.of("stdout","stderr","return_code","content","type")
    this.contentAdapter = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, BashCodeExecutionOutput::class.java), emptySet(), "content")
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: BashCodeExecutionContent.Executed?) {
      if(value == null) {
          writer.nullValue()
          return
      }
      // "type" is written from a constant because Executed holds no label value that this adapter
      // reads or writes.
      writer.beginObject()
       .name("type")
       .value("bash_code_execution_result")
       .name("stdout")
       .value(value.stdout)
       .name("stderr")
       .value(value.stderr)
       .name("return_code")
       .value(value.return_code)
       .name("content")
       .let { contentAdapter.toJson(it, value.content) }
      writer.endObject()
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader):
      BashCodeExecutionContent.Executed? {

    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
        return reader.nextNull<BashCodeExecutionContent.Executed>()
    }

    var stdout: String? = null
    var stderr: String? = null
    var return_code: Int? = null
    var content: List<BashCodeExecutionOutput>? = null
    // Each cleared bit marks a property present in the JSON; set bits select constructor defaults
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
            stdout = if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextString()
            }
            // Bit 0 is cleared even when the JSON value is null, so an explicit null replaces the
            // constructor default for stdout.
            mask = mask and 0xfffffffe.toInt()
          }
          1 -> {
            stderr = if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextString()
            }
            mask = mask and 0xfffffffd.toInt()
          }
          2 -> {
            return_code = if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextInt()
            }
            mask = mask and 0xfffffffb.toInt()
          }
          // Bit 3 is cleared only when the list adapter returns non-null, so a JSON null for
          // content leaves the default in force.
          3 ->
              content = contentAdapter.fromJson(reader)?.also {
            mask = mask and 0xfffffff7.toInt()
          }
          4 -> {
              // The label is consumed and dropped; the label written out always comes from the
              // constant in toJson.
              reader.nextString()

          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()

    // 0xfffffff0 means bits 0 to 3 are all cleared, so every key was present and content is
    // non-null. If only stdout and content appear, clearing bits 0 and 3 leaves 0xfffffff6, and
    // the default path runs instead.
    val _result = if (mask == 0xfffffff0.toInt()) {

      BashCodeExecutionContent.Executed(
          stdout = stdout,
          stderr = stderr,
          return_code = return_code,
          content = content!!
      )
    } else {

      // Synthetic constructor that applies default values for the properties flagged in the mask
      val localConstructor: java.lang.reflect.Constructor<BashCodeExecutionContent.Executed> = this.defaultConstructor
          ?: BashCodeExecutionContent.Executed::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
            this.defaultConstructor = it
          }
      // The mask is passed as the synthetic constructor's bitmask argument, and the trailing null
      // fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          stdout,
          stderr,
          return_code,
          content,
          mask,
          null
      )
    }

    return _result
  }

  /**
   * Volatile makes a constructor cached by one thread visible to the others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var defaultConstructor: java.lang.reflect.Constructor<BashCodeExecutionContent.Executed>? = null
}
