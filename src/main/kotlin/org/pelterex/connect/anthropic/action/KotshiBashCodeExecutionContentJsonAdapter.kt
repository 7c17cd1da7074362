/*
 * Serializes and parses the BashCodeExecutionContent variants, choosing between the Executed and
 * Failed adapters by the JSON "type" label. Writing dispatches on the runtime subtype. Reading
 * first scans a look-ahead copy of the object for "type" and maps its string to an index. It then
 * hands the untouched original reader to the matching adapter. The label list in options and the
 * adapters array share one index order, so both must change together.
 */
package org.pelterex.connect.anthropic.action

@se.ansman.kotshi.InternalKotshiApi
public class KotshiBashCodeExecutionContentJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : se.ansman.kotshi.NamedJsonAdapter<BashCodeExecutionContent>(
    "KotshiJsonAdapter(BashCodeExecutionContent)"
) {
  private val adapters: Array<com.squareup.moshi.JsonAdapter<BashCodeExecutionContent>>

  private val options: com.squareup.moshi.JsonReader.Options

  private val labelKeyOptions: com.squareup.moshi.JsonReader.Options

  init {
    this.labelKeyOptions = com.squareup.moshi.JsonReader.Options.of("type")
    this.options = com.squareup.moshi.JsonReader.Options.of("bash_code_execution_result","bash_code_execution_tool_result_error")
    // Order must match options: index 0 for "bash_code_execution_result" and 1 for
    // "bash_code_execution_tool_result_error", because fromJson indexes this array with the
    // selectString result.
    this.adapters = arrayOf(
          moshi.adapter<BashCodeExecutionContent>(BashCodeExecutionContent.Executed::class.java),
          moshi.adapter<BashCodeExecutionContent>(BashCodeExecutionContent.Failed::class.java)
        )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: BashCodeExecutionContent?) {
      if(value == null) {
          writer.nullValue()
          return
      }

      // The when has no else branch, so a new subtype needs a branch here as well as entries in
      // options and adapters.
      val adapter = when (value) {
              is BashCodeExecutionContent.Executed -> adapters[0]
              is BashCodeExecutionContent.Failed -> adapters[1]
      }
      adapter.toJson(writer, value)
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader):
      BashCodeExecutionContent? {

    if (reader.peek() == com.squareup.moshi.JsonReader.Token.NULL) {
        return reader.nextNull<BashCodeExecutionContent>()
    }

    // Look ahead for the "type" label, then decode from the original reader
    reader.peekJson().use {
        // The peek copy is only used to find the label, and unknown names are allowed so skipName
        // can pass over every key that comes before "type".
        it.setFailOnUnknown(false)
        it.beginObject()
        while (it.hasNext()) {
            when(it.selectName(labelKeyOptions)) {
                -1 -> {
                    it.skipName()
                    it.skipValue()
                }
                else -> {
                    val labelIndex = it.selectString(options)
                    if (labelIndex == -1) {
                        throw com.squareup.moshi.JsonDataException(
                          "Expected one of [bash_code_execution_result, bash_code_execution_tool_result_error] for key \'type\' but found " +
                          "${it.nextString()}")
                    }

                    // The peek copy consumed nothing from reader, so the chosen adapter sees the
                    // whole object from its start. For example,
                    // {"stdout":"x","type":"bash_code_execution_result"} selects index 0 and
                    // decodes as Executed.
                    return adapters[labelIndex].fromJson(reader)
                }
            }
        }
        // Reached only when the object has no "type" key at all.
        throw com.squareup.moshi.JsonDataException("Missing label for type")
    }
  }
}
