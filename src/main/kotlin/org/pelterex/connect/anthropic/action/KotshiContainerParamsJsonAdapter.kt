/*
 * Converts ContainerParams, with an optional id and an optional list of Skill, to and from a JSON
 * object. There is no required-field check: any key not present takes the constructor's declared
 * default. Present keys, including ones with explicit nulls, override those defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiContainerParamsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContainerParams>("KotshiJsonAdapter(ContainerParams)") {
  /**
   * Builds the List<Skill> type so Moshi returns a list adapter that delegates each element to the
   * Skill adapter.
   */
  private val skillsAdapter: JsonAdapter<List<Skill>> = moshi.adapter(Types.newParameterizedType(List::class.java, Skill::class.java), emptySet(), "skills")

  private val options: JsonReader.Options = JsonReader.Options.of("id", "skills")

  @Volatile
  private var defaultConstructor: Constructor<ContainerParams>? = null

  override fun toJson(writer: JsonWriter, value: ContainerParams?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    writer.value(value.id)
    writer.name("skills")
    skillsAdapter.toJson(writer, value.skills)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ContainerParams? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ContainerParams>()
    }
    // Bit 0x1 tracks id and bit 0x2 tracks skills.
    var mask0 = -1
    var id: String? = null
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
          // Cleared even for a JSON null, so a present null id is passed as null instead of
          // defaulted.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          skills = skillsAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with 0x1 and 0x2 cleared, meaning both keys appeared. For {} mask0 stays -1 and
    // both parameters take their defaults. With only id present, mask0 is -2 and only skills is
    // defaulted.
    return if (mask0 == -4) {
      ContainerParams(id = id, skills = skills)
    } else {
      val localConstructor = defaultConstructor ?: ContainerParams::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(id, skills, mask0, null)
    }
  }
}
