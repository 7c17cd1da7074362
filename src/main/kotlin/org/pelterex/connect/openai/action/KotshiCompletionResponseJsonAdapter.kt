/*
 * Converts CompletionResponse to and from a JSON object whose keys id, model and object map onto
 * the properties blankId, blankModel and blankObjectType. The created, choices and usage values
 * use adapters from the given Moshi. Reading collects every key into nullable locals, then checks
 * the five required ones together, so one JsonDataException lists every missing or null field. A
 * bit mask tracks usage, system_fingerprint and service_tier. When any of those three is absent, a
 * cached reflective constructor lets CompletionResponse supply its defaults.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCompletionResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CompletionResponse>(
    """KotshiJsonAdapter(CompletionResponse)""") {
  private val createdAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java,
      emptySet(), "created")

  private val choicesAdapter: JsonAdapter<List<Choice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Choice::class.java), emptySet(),
      "choices")

  private val usageAdapter: JsonAdapter<Usage> = moshi.adapter(Usage::class.java, emptySet(),
      "usage")

  /**
   * Positions in this list are the indexes selectName returns in fromJson, so the order must match
   * the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "created", "model",
      "choices", "object", "usage", "system_fingerprint", "service_tier")

  /**
   * Filled on the first read that lacks an optional key and reused afterwards; volatile so a
   * stored value is visible across threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<CompletionResponse>? = null

  override fun toJson(writer: JsonWriter, value: CompletionResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id").value(value.blankId)
    writer.name("created")
    createdAdapter.toJson(writer, value.created)
    writer.name("model").value(value.blankModel)
    writer.name("choices")
    choicesAdapter.toJson(writer, value.choices)
    writer.name("object").value(value.blankObjectType)
    writer.name("usage")
    usageAdapter.toJson(writer, value.usage)
    writer.name("system_fingerprint").value(value.system_fingerprint)
    writer.name("service_tier").value(value.service_tier)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CompletionResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CompletionResponse>()
    }

    var blankId: String? = null
    var created: Timestamp? = null
    var blankModel: String? = null
    var choices: List<Choice>? = null
    var blankObjectType: String? = null
    var usage: Usage? = null
    var system_fingerprint: String? = null
    var service_tier: String? = null
    // Set bits mean absent. Usage clears 0x20, system_fingerprint clears 0x40 and service_tier
    // clears 0x80, while the low bits for the required properties stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null id is skipped and leaves blankId null, so it fails the required check below
          // just like a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            blankId = reader.nextString()
          }
        }
        1 -> {
          created = createdAdapter.fromJson(reader)
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            blankModel = reader.nextString()
          }
        }
        3 -> {
          choices = choicesAdapter.fromJson(reader)
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            blankObjectType = reader.nextString()
          }
        }
        5 -> {
          usage = usageAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            system_fingerprint = reader.nextString()
          }
          // The bit is cleared after the null check, so an explicit null is kept instead of the
          // default.
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            service_tier = reader.nextString()
          }
          mask0 = mask0 and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error_builder: StringBuilder? = null
    // The two-argument form passes both the property name and its JSON key, which differ for id,
    // model and object.
    if (blankId == null) {
      error_builder = error_builder.appendNullableError("blankId", "id")
    }
    if (created == null) {
      error_builder = error_builder.appendNullableError("created")
    }
    if (blankModel == null) {
      error_builder = error_builder.appendNullableError("blankModel", "model")
    }
    if (choices == null) {
      error_builder = error_builder.appendNullableError("choices")
    }
    if (blankObjectType == null) {
      error_builder = error_builder.appendNullableError("blankObjectType", "object")
    }
    if (error_builder != null) {
      error_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error_builder.toString())
    }
    // True only when all three optional keys appeared. A response without service_tier leaves
    // mask0 at 0x60.inv(), which differs, so the reflective route runs.
    return if (mask0 == 0xe0.inv()) {
      CompletionResponse(
        blankId = blankId!!,
        created = created!!,
        blankModel = blankModel!!,
        choices = choices!!,
        blankObjectType = blankObjectType!!,
        usage = usage,
        system_fingerprint = system_fingerprint,
        service_tier = service_tier
      )
    } else {
      // The parameter list mirrors the eight properties, then the int mask and the marker type; a
      // mismatch with CompletionResponse's declaration makes getDeclaredConstructor throw.
      val localConstructor: Constructor<CompletionResponse> = this.defaultConstructor ?:
          CompletionResponse::class.java.getDeclaredConstructor(String::class.java, Timestamp::class.java, String::class.java, List::class.java, String::class.java, Usage::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.defaultConstructor = it
        }
      // A set 0x80 bit tells the constructor to replace service_tier with its default; the
      // required values are non-null here because of the check above.
      localConstructor.newInstance(
        blankId,
        created,
        blankModel,
        choices,
        blankObjectType,
        usage,
        system_fingerprint,
        service_tier,
        mask0,
        null
      )
    }
  }
}
