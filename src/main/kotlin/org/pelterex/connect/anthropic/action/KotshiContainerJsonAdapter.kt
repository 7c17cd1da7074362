/*
 * Converts Container to and from a JSON object. id is read directly; expires_at goes through
 * Moshi's Instant adapter and skills through a List<Skill> adapter. id and expires_at are required
 * and reported together if missing. skills is optional, with its declared default used only when
 * the key is absent.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiContainerJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Container>("KotshiJsonAdapter(Container)") {
  private val expires_atAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "expires_at")
  /**
   * Types.newParameterizedType builds the List<Skill> type, so Moshi supplies a list adapter whose
   * elements use the Skill adapter.
   */
  private val skillsAdapter: JsonAdapter<List<Skill>> = moshi.adapter(Types.newParameterizedType(List::class.java, Skill::class.java), emptySet(), "skills")

  private val options: JsonReader.Options = JsonReader.Options.of("id", "expires_at", "skills")

  @Volatile
  private var defaultConstructor: Constructor<Container>? = null

  override fun toJson(writer: JsonWriter, value: Container?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    writer.value(value.id)
    writer.name("expires_at")
    expires_atAdapter.toJson(writer, value.expires_at)
    writer.name("skills")
    skillsAdapter.toJson(writer, value.skills)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Container? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Container>()
    }
    // Only bit 0x4, for skills, is ever cleared.
    var mask0 = -1
    var id: String? = null
    var expires_at: Instant? = null
    var skills: List<Skill>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            id = reader.nextString()
          }
        }
        // The Instant adapter decides how the timestamp is parsed. A null result is reported as
        // missing below.
        1 -> expires_at = expires_atAdapter.fromJson(reader)
        2 -> {
          skills = skillsAdapter.fromJson(reader)
          // The bit is cleared whatever the adapter returns. An explicit null skills array is
          // passed as null rather than replaced by the default.
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (id == null) {
      errorBuilder = errorBuilder.appendNullableError("id")
    }
    if (expires_at == null) {
      errorBuilder = errorBuilder.appendNullableError("expires_at")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -5 is -1 with 0x4 cleared, meaning skills appeared. Without it, mask0 stays -1 and the
    // defaults constructor supplies skills.
    return if (mask0 == -5) {
      Container(id = id!!, expires_at = expires_at!!, skills = skills)
    } else {
      val localConstructor = defaultConstructor ?: Container::class.java.getDeclaredConstructor(String::class.java, Instant::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(id, expires_at, skills, mask0, null)
    }
  }
}
