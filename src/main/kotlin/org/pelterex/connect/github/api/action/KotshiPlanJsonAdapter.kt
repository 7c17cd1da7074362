/*
 * Turns a Plan into a JSON object of its four fields and reads that object back. Reading stores
 * each matched field in a nullable local and skips unknown names. It then checks that all four
 * fields are present and non-null, and reports every missing field in one JsonDataException.
 */
package org.pelterex.connect.github.api.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiPlanJsonAdapter : NamedJsonAdapter<Plan>("KotshiJsonAdapter(Plan)") {
  /**
   * The option indexes 0 to 3 follow this order, and the branches of the when below depend on it,
   * so reordering the names here means reordering those branches too.
   */
  private val options = JsonReader.Options.of("name", "space", "private_repos", "collaborators")

  override fun toJson(writer: JsonWriter, value: Plan?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name").value(value.name)
    writer.name("space").value(value.space)
    writer.name("private_repos").value(value.private_repos)
    writer.name("collaborators").value(value.collaborators)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Plan? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var name: String? = null
    var space: Long? = null
    var privateRepos: Int? = null
    var collaborators: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name that is not in the options, and that name is skipped
      // together with its value. If a name appears twice, the later value overwrites the earlier
      // one.
      when (reader.selectName(options)) {
        // An explicit JSON null stays null and is later reported as missing, exactly like a field
        // that is absent.
        0 -> name = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> space = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        2 -> privateRepos = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        3 -> collaborators = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null until the first missing field is found. After that, each missing name
    // is appended to it, so a single message lists every absent field before the path is added.
    var errorBuilder: StringBuilder? = null
    if (name == null) errorBuilder = errorBuilder.appendNullableError("name")
    if (space == null) errorBuilder = errorBuilder.appendNullableError("space")
    if (privateRepos == null) errorBuilder = errorBuilder.appendNullableError("private_repos")
    if (collaborators == null) errorBuilder = errorBuilder.appendNullableError("collaborators")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These non-null assertions cannot fail, because the check above has already thrown for any
    // null field.
    return Plan(name = name!!, space = space!!, private_repos = privateRepos!!, collaborators = collaborators!!)
  }
}
