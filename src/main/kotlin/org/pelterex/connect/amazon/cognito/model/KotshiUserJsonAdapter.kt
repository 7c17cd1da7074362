/*
 * Converts a User to and from a JSON object with seven keys, using Moshi adapters fetched at
 * construction for every value except Enabled. fromJson records in a bitmask which keys it met. If
 * all seven appeared, it calls the User constructor directly. Otherwise it calls the Kotlin
 * default-arguments constructor through reflection, so absent keys take User's declared defaults;
 * that constructor is looked up once and cached in a volatile field.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp
import java.lang.reflect.Constructor

@Suppress("unused", "RemoveCurlyBracesFromTemplate", "ReplaceNotNullAssertionWithElvisReturn", "ReplaceRangeToWithUntil", "UseExpressionBody", "UNCHECKED_CAST", "RemoveExplicitTypeArguments")
@se.ansman.kotshi.InternalKotshiApi
class KotshiUserJsonAdapter(moshi: com.squareup.moshi.Moshi) : se.ansman.kotshi.NamedJsonAdapter<User>("KotshiJsonAdapter(User)") {
  private val usernameAdapter: com.squareup.moshi.JsonAdapter<org.pelterex.connect.amazon.core.model.Username> = moshi.adapter(Username::class.java, emptySet<Annotation>(), "Username")

  private val userStatusAdapter: com.squareup.moshi.JsonAdapter<UserStatus> = moshi.adapter(UserStatus::class.java, emptySet<Annotation>(), "UserStatus")

  /**
   * The element type must be given through Types.newParameterizedType because List::class.java
   * alone carries no element type for Moshi to resolve.
   */
  private val attributesAdapter: com.squareup.moshi.JsonAdapter<List<AttributeType>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeType::class.java), emptySet<Annotation>(), "Attributes")

  private val mFAOptionsAdapter: com.squareup.moshi.JsonAdapter<List<MFAOptions>> = moshi.adapter(Types.newParameterizedType(List::class.java, MFAOptions::class.java), emptySet<Annotation>(), "MFAOptions")

  private val userCreateDateAdapter: com.squareup.moshi.JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet<Annotation>(), "UserCreateDate")

  private val userLastModifiedDateAdapter: com.squareup.moshi.JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet<Annotation>(), "UserLastModifiedDate")

  /**
   * The position of each name here is the index selectName returns, so it must stay in step with
   * the when branches and their mask bits: index 0 clears 0x1 and index 6 clears 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Username", "UserStatus", "Enabled", "Attributes", "MFAOptions", "UserCreateDate", "UserLastModifiedDate")

  /**
   * Cached reflective constructor; volatile so a reference stored by one thread is visible to
   * others. Two threads racing on first use may each look it up before one value is kept.
   */
  @Volatile
  private var defaultConstructor: Constructor<User>? = null

  /**
   * Writes all seven keys in the same order as options and hands null property values to the field
   * adapters unchanged; a null User becomes a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("Username")
    usernameAdapter.toJson(writer, value.username)
    writer.name("UserStatus")
    userStatusAdapter.toJson(writer, value.userStatus)
    writer.name("Enabled")
    writer.value(value.enabled)
    writer.name("Attributes")
    attributesAdapter.toJson(writer, value.attributes)
    writer.name("MFAOptions")
    mFAOptionsAdapter.toJson(writer, value.mFAOptions)
    writer.name("UserCreateDate")
    userCreateDateAdapter.toJson(writer, value.userCreateDate)
    writer.name("UserLastModifiedDate")
    userLastModifiedDateAdapter.toJson(writer, value.userLastModifiedDate)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): User? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Starts with all bits set, and each key found clears its bit, so a bit still set marks a
    // parameter left to its default. With only Username and Enabled present, -1 and not 0x1 and
    // not 0x4 gives -6.
    var _mask: Int = -1
    var username: org.pelterex.connect.amazon.core.model.Username? = null
    var userStatus: UserStatus? = null
    var enabled: Boolean? = null
    var attributes: List<AttributeType>? = null
    var mFAOptions: List<MFAOptions>? = null
    var userCreateDate: Timestamp? = null
    var userLastModifiedDate: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = usernameAdapter.fromJson(reader)
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          userStatus = userStatusAdapter.fromJson(reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          // An explicit null for Enabled is consumed but still clears bit 0x4, so enabled reaches
          // the constructor as null instead of taking its default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enabled = reader.nextBoolean()
          }
          _mask = _mask and 0x4.inv()
        }
        3 -> {
          attributes = attributesAdapter.fromJson(reader)
          _mask = _mask and 0x8.inv()
        }
        4 -> {
          mFAOptions = mFAOptionsAdapter.fromJson(reader)
          _mask = _mask and 0x10.inv()
        }
        5 -> {
          userCreateDate = userCreateDateAdapter.fromJson(reader)
          _mask = _mask and 0x20.inv()
        }
        6 -> {
          userLastModifiedDate = userLastModifiedDateAdapter.fromJson(reader)
          _mask = _mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is -1 with the low seven bits cleared: every key was present, even if some values were
    // null, so no defaults are needed.
    if (_mask == -128) {
      return User(
        username = username,
        userStatus = userStatus,
        enabled = enabled,
        attributes = attributes,
        mFAOptions = mFAOptions,
        userCreateDate = userCreateDate,
        userLastModifiedDate = userLastModifiedDate
      )
    } else {
      var localConstructor: Constructor<User>? = defaultConstructor
      if (localConstructor == null) {
        // The parameter list must match the default-arguments constructor: the seven properties in
        // declaration order, then the int mask, then the DefaultConstructorMarker.
        localConstructor = User::class.java.getDeclaredConstructor(org.pelterex.connect.amazon.core.model.Username::class.java, UserStatus::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java, Timestamp::class.java, Timestamp::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      }
      return localConstructor!!.newInstance(
        username,
        userStatus,
        enabled,
        attributes,
        mFAOptions,
        userCreateDate,
        userLastModifiedDate,
        _mask,
        null
      )
    }
  }
}
