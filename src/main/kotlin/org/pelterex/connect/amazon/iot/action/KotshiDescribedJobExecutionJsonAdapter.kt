/*
 * Converts DescribedJobExecution to and from a JSON object with the single key execution. Its
 * value is handed to a JobExecution adapter obtained from Moshi at construction. Reading tolerates
 * unknown keys and throws JsonDataException, with the reader path, when execution is missing or
 * comes back null.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDescribedJobExecutionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribedJobExecution>("KotshiJsonAdapter(DescribedJobExecution)") {
    private val executionAdapter: JsonAdapter<JobExecution> = moshi.adapter(JobExecution::class.java, emptySet(), "execution")

    /**
     * selectName matches names against this list; "execution" gives 0, and anything else gives -1
     * and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "execution")

    @Throws(IOException::class)
    public override fun toJson(writer: JsonWriter, value: DescribedJobExecution?) {
        // A null DescribedJobExecution serializes as JSON null.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("execution")
            this.executionAdapter.toJson(writer, value.execution)
            writer.endObject()
        }
    }

    @Throws(IOException::class)
    public override fun fromJson(reader: JsonReader): DescribedJobExecution? {
        // A JSON null in place of the object gives a null result.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        } else {
            var execution: JobExecution? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // The value must be skipped along with the name, or the next hasNext call
                        // would see a stray value.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // If execution is listed twice, the last occurrence wins.
                    0 -> execution = this.executionAdapter.fromJson(reader)
                }
            }
            reader.endObject()
            var errorBuilder: StringBuilder? = null
            // Only this single required field can fail, so the message names just "execution" and
            // adds the reader path.
            if (execution == null) {
                errorBuilder = errorBuilder.appendNullableError("execution")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            } else {
                return DescribedJobExecution(execution!!)
            }
        }
    }
}
