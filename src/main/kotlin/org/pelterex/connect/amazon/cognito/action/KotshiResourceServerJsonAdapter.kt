/*
 * Converts ResourceServer to and from a JSON object keyed UserPoolId, Name, Identifier and Scopes.
 * Name and Identifier are written and read as plain strings, while UserPoolId and the Scope list
 * go through adapters resolved from Moshi when the class is built. fromJson requires the first
 * three keys and treats Scopes as optional. When Scopes is absent, it builds through Kotlin's
 * defaults constructor, which is cached in a volatile field.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiResourceServerJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<ResourceServer>("KotshiJsonAdapter(ResourceServer)") {
  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java,
      emptySet(), "UserPoolId")

  /**
   * Scopes is the only optional parameter, so it is the only property with a mask bit in fromJson.
   */
  private val scopesAdapter: JsonAdapter<List<Scope>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Scope::class.java), emptySet(),
      "Scopes")

  private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Name",
      "Identifier", "Scopes")

  public override fun toJson(writer: JsonWriter, value: ResourceServer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("UserPoolId")
    userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("Name")
    writer.value(value.name)
    writer.name("Identifier")
    writer.value(value.identifier)
    writer.name("Scopes")
    scopesAdapter.toJson(writer, value.scopes)
    writer.endObject()
  }

  @Volatile
  private var defaultConstructor: Constructor<ResourceServer>? = null

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): ResourceServer? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ResourceServer>()
    }
    // Each optional parameter that was read clears its bit; the default constructor fills the rest
    var constructorMask: Int = -1
    var userPoolIdValue: UserPoolId? = null
    var nameValue: String? = null
    var identifierValue: String? = null
    var scopesValue: List<Scope>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userPoolIdValue = userPoolIdAdapter.fromJson(reader)
        // A JSON null for Name is consumed and ignored, which leaves the holder null so the
        // required check below reports Name as missing; Identifier follows the same rule.
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          nameValue = reader.nextString()
        }

        2 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          identifierValue = reader.nextString()
        }

        3 -> {
          scopesValue = scopesAdapter.fromJson(reader)
          // Bit 3 belongs to scopes, the fourth constructor parameter. Bits 0 to 2 belong to the
          // required parameters and are never cleared.
          constructorMask = constructorMask and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {}
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (userPoolIdValue == null) {
      errorBuilder = errorBuilder.appendNullableError("UserPoolId")
    }
    if (nameValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Name")
    }
    if (identifierValue == null) {
      errorBuilder = errorBuilder.appendNullableError("Identifier")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: ResourceServer? = null
    // The mask equals 0xfffffff7 only when the Scopes key was read, even as a JSON null, and then
    // scopes is passed directly. Otherwise the mask stays -1 and the defaults constructor
    // substitutes the declared default for scopes.
    if (constructorMask == 0xfffffff7.toInt()) {
      result = ResourceServer(
          userPoolId = userPoolIdValue!!,
          name = nameValue!!,
          identifier = identifierValue!!,
          scopes = scopesValue
      )
    } else {
      // Looked up on the first input without Scopes and stored for later calls. The parameter
      // types must match ResourceServer's constructor, followed by the Int mask and the
      // DefaultConstructorMarker.
      val localConstructor = defaultConstructor
          ?: ResourceServer::class.java.getDeclaredConstructor(UserPoolId::class.java,
          String::class.java, String::class.java, List::class.java, Integer.TYPE,
          DefaultConstructorMarker::class.java).also {
              defaultConstructor = it
          }
      result = localConstructor.newInstance(
          userPoolIdValue,
          nameValue,
          identifierValue,
          scopesValue,
          constructorMask,
          null)
    }
    return result
  }
}
