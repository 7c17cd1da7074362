/*
 * Converts UpdateStreamData to and from JSON for Moshi. The files and roleArn values go through
 * adapters taken from the Moshi instance at construction, while description is handled directly as
 * a string. When reading, a bit mask records which properties appeared. If any are missing, the
 * class's synthetic default-argument constructor fills them with their declared defaults; that
 * constructor is looked up by reflection and cached.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiUpdateStreamDataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdateStreamData>("KotshiJsonAdapter(UpdateStreamData)") {
  private val filesAdapter: JsonAdapter<List<StreamFile>> = moshi.adapter(Types.newParameterizedType(List::class.java, StreamFile::class.java), emptySet(), "files")
  private val roleArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "roleArn")
  
  private val options: JsonReader.Options = JsonReader.Options.of(
      "files", "roleArn", "description")
  
  /**
   * Looked up on the first fromJson call that needs defaults and reused after that; if two threads
   * race, the only cost is that the lookup runs twice.
   */
  @Volatile
  private var defaultConstructor: Constructor<UpdateStreamData>? = null
  
  override fun toJson(writer: JsonWriter, value_: UpdateStreamData?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer
      .beginObject()
      .name("files")
    filesAdapter.toJson(writer, value_.files)
    writer.name("roleArn")
    roleArnAdapter.toJson(writer, value_.roleArn)
    writer.name("description")
      .value(value_.description)
      .endObject()
  }
  
  override fun fromJson(reader: JsonReader): UpdateStreamData? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var filesValue: List<StreamFile>? = null
    var roleArnValue: ARN? = null
    var descriptionValue: kotlin.String? = null
    // All bits start set, and files clears bit 0, roleArn bit 1 and description bit 2; any bit
    // still set tells the default constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          filesValue = filesAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          roleArnValue = roleArnAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null is consumed and leaves descriptionValue null, but it still clears the
          // description bit below.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            descriptionValue = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: UpdateStreamData
    // True only when all three names were read. Example: input with only files and roleArn leaves
    // mask0 at 0xfffffffc, with bit 2 still set, so the else branch runs.
    if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST") // Will succeed since all non mask parameters are of correct type
      result = UpdateStreamData(
          files = filesValue as List<StreamFile>,
          roleArn = roleArnValue as ARN,
          description = descriptionValue
      )
    } else {
      @Suppress("UNCHECKED_CAST") // Will succeed since all non mask parameters are of correct type
      val localConstructor = this.defaultConstructor ?:
          UpdateStreamData::class.java.getDeclaredConstructor(List::class.java, 
          ARN::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
          .also { this.defaultConstructor = it}
      // The final null fills the DefaultConstructorMarker parameter of the synthetic constructor.
      result = localConstructor.newInstance(
          filesValue,
          roleArnValue,
          descriptionValue,
          mask0, null)
    }
    return result
  }
}
