/*
 * Converts DescribedJobExecution to and from a JSON object whose only key is "execution", passing
 * the nested value to Moshi's JobExecution adapter. toJson always writes the key, even when the
 * execution is null. fromJson ignores unknown keys and records in a bit mask whether "execution"
 * appeared, which decides the constructor it uses.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecution
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiDescribedJobExecutionJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<DescribedJobExecution>("KotshiJsonAdapter(DescribedJobExecution)") {
  private val executionAdapter: JsonAdapter<JobExecution> =
      moshi.adapter<JobExecution>(JobExecution::class.java, emptySet(), "execution")

  private val options: JsonReader.Options = JsonReader.Options.of("execution")

  /**
   * Looked up on first use and then cached; two threads may both look it up, and either stored
   * result behaves the same.
   */
  @Volatile
  private var defaultConstructor: Constructor<DescribedJobExecution>? = null

  public override fun toJson(writer: JsonWriter, `value`: DescribedJobExecution?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("execution")
    executionAdapter.toJson(writer, value.execution)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): DescribedJobExecution? {
    // A JSON null yields a null object rather than an empty one.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

    // Each cleared bit marks a parameter that was read and must not take its default value
    var mask = -1
    var execution: JobExecution? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          execution = executionAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {
          // Do nothing
        }
      }
    }
    reader.endObject()
    // Starting from -1, clearing bit 0 gives -2, so this branch runs exactly when "execution" was
    // present, even with a null value.
    return if (mask == -2) {
      DescribedJobExecution(
          execution = execution,
      )
    } else {
      // The synthetic constructor fills in defaults for the parameters whose mask bits are still set
      val localConstructor = defaultConstructor
          ?: DescribedJobExecution::class.java.getDeclaredConstructor(
              JobExecution::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).also { defaultConstructor = it }
      // Here mask is still -1, so execution takes its default; the marker argument is always null.
      localConstructor.newInstance(execution, mask, null)
    }
  }
}
