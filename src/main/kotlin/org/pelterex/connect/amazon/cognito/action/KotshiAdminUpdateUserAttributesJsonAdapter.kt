/*
 * Converts AdminUpdateUserAttributes to and from JSON with the keys Username, UserPoolId,
 * attributes and ClientMetadata, using Moshi delegate adapters. Username, UserPoolId and
 * attributes are required, and fromJson throws if any of them is missing or null. ClientMetadata
 * is optional. A bit mask records whether it was read, and when it was not, the object is built
 * through Kotlin's default-argument constructor, found by reflection, so that the class's own
 * default applies.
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
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiAdminUpdateUserAttributesJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<AdminUpdateUserAttributes>("KotshiJsonAdapter(AdminUpdateUserAttributes)") {
  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username"
      )

  private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(),
      "UserPoolId")

  /**
   * The attributes key is lowercase, unlike the other three, and options, toJson and the error
   * message all use this same spelling.
   */
  private val attributesAdapter: JsonAdapter<List<AttributeType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttributeType::class.java), emptySet(),
      "attributes")

  private val clientMetadataAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "ClientMetadata")

  private val options: JsonReader.Options = JsonReader.Options.of("Username", "UserPoolId",
      "attributes", "ClientMetadata")

  /**
   * Bit 3 stands for the fourth constructor parameter, clientMetadata, counting from zero in
   * declaration order, since 8 is binary 1000.
   */
  private val constructorMask: Int = 8

  /**
   * Holds the reflective constructor after its first lookup so later reads skip
   * getDeclaredConstructor. It is volatile so that a reference stored by one thread is seen by the
   * others.
   */
  @Volatile
  private var defaultConstructor: Constructor<AdminUpdateUserAttributes>? = null

  override fun toJson(writer: JsonWriter, value: AdminUpdateUserAttributes?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Username")
    this.usernameAdapter.toJson(writer, value.username)
    writer.name("UserPoolId")
    this.userPoolIdAdapter.toJson(writer, value.userPoolId)
    writer.name("attributes")
    this.attributesAdapter.toJson(writer, value.attributes)
    writer.name("ClientMetadata")
    this.clientMetadataAdapter.toJson(writer, value.clientMetadata)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AdminUpdateUserAttributes? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AdminUpdateUserAttributes>()
    }

    // A cleared bit marks a defaulted parameter that was supplied
    var constructorDoneMask: Int = -1
    var username: Username? = null
    var userPoolId: UserPoolId? = null
    var attributes: List<AttributeType>? = null
    var clientMetadata: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = this.usernameAdapter.fromJson(reader)
        }
        1 -> {
          userPoolId = this.userPoolIdAdapter.fromJson(reader)
        }
        2 -> {
          attributes = this.attributesAdapter.fromJson(reader)
        }
        3 -> {
          clientMetadata = this.clientMetadataAdapter.fromJson(reader)
          // Only a non-null value clears the bit, so an explicit null is treated like an absent
          // key and the default is used.
          if (clientMetadata != null) constructorDoneMask = constructorDoneMask and constructorMask.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    if (username == null) {
      error = error.appendNullableError("Username")
    }
    if (userPoolId == null) {
      error = error.appendNullableError("UserPoolId")
    }
    // There is no check for clientMetadata, because leaving it out is allowed.
    if (attributes == null) {
      error = error.appendNullableError("attributes")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    // 0xfffffff7 is -1 with bit 3 cleared, which means clientMetadata was read and every argument
    // can be passed directly.
    return if (constructorDoneMask == 0xfffffff7.toInt()) {
      AdminUpdateUserAttributes(
        userPoolId = userPoolId as UserPoolId,
        username = username as Username,
        attributes = attributes as List<AttributeType>,
        clientMetadata = clientMetadata as Map<String, String>
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AdminUpdateUserAttributes> = this.defaultConstructor ?:
          AdminUpdateUserAttributes::class.java.getDeclaredConstructor(Username::class.java,
          UserPoolId::class.java, List::class.java, Map::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // While bit 3 is still set, the null clientMetadata passed here is replaced by the
      // parameter's default, and the trailing null fills the marker slot.
      localConstructor.newInstance(
        username as Username,
        userPoolId as UserPoolId,
        attributes as List<AttributeType>,
        clientMetadata,
        constructorDoneMask.toInt(),
        null
      )
    }
  }
}
