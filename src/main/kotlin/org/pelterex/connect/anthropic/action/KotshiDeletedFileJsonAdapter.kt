/*
 * Converts a DeletedFile between JSON and Kotlin, with id going through the Moshi adapter for
 * FileId and type read and written as a plain string. Reading requires id and records in a bit
 * mask whether type appeared. It then uses the plain constructor, or a cached reflective one that
 * fills in the class default for type.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.FileId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDeletedFileJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeletedFile>("KotshiJsonAdapter(DeletedFile)") {
  private val idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java, emptySet(), "id")

  /**
   * Index 0 is id and index 1 is type, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

  @Volatile
  private var defaultConstructor: Constructor<DeletedFile>? = null

  override fun toJson(writer: JsonWriter, value: DeletedFile?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("type")
    writer.value(value.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeletedFile? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each cleared bit marks a parameter that was read and must not take its default value
    var mask0 = 0xffffffff.toInt()
    var id: FileId? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          id = idAdapter.fromJson(reader)
        1 -> {
          // A null type is consumed but leaves bit 1 set, so it counts as absent and the default
          // applies instead of null.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    if (id == null) {
      missingProperty = missingProperty.appendNullableError("id")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ${reader.path})")
      throw JsonDataException(missingProperty.toString())
    }
    val localInstance: DeletedFile
    // 0xfffffffd has only bit 1 cleared, meaning type was read as a string, so the plain
    // constructor is enough. With {"id": ...} alone the mask stays all ones, and the reflective
    // constructor supplies the default for type.
    if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      localInstance = DeletedFile(id!!, type as String)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.defaultConstructor ?: DeletedFile::class.java.getDeclaredConstructor(FileId::class.java,
          String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
              this.defaultConstructor = it }
      localInstance = localConstructor.newInstance(id, type, mask0, null)
    }
    return localInstance
  }
}
