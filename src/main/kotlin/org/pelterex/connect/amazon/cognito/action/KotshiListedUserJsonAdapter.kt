/*
 * Converts ListedUser values to and from JSON objects with the seven keys in options. Nested
 * values are delegated to adapters that Moshi resolves once, at construction. Reading collects
 * each field into a local and then reports every missing required field in a single
 * JsonDataException. It then builds the result through the ordinary constructor, or through a
 * reflected default-argument constructor when Attributes or MFAOptions must take its default. That
 * reflected constructor is looked up the first time it is needed and kept in defaultConstructor.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.MFAOptions
import org.pelterex.connect.amazon.cognito.model.UserStatus
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
internal class KotshiListedUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ListedUser>("KotshiJsonAdapter(ListedUser)") {
  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username")

  private val userCreateDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(),
      "UserCreateDate")

  private val userLastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(),
      "UserLastModifiedDate")

  private val userStatusAdapter: JsonAdapter<UserStatus> = moshi.adapter(UserStatus::class.java, emptySet(),
      "UserStatus")

  private val attributesAdapter: JsonAdapter<List<AttributeType>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeType::class.java), emptySet(), "Attributes")

  private val mFAOptionsAdapter: JsonAdapter<List<MFAOptions>> = moshi.adapter(Types.newParameterizedType(List::class.java, MFAOptions::class.java), emptySet(), "MFAOptions")

  /**
   * The indexes here match the when branches in fromJson, from 0 for Username to 6 for MFAOptions,
   * and selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "Username",
      "Enabled",
      "UserCreateDate",
      "UserLastModifiedDate",
      "UserStatus",
      "Attributes",
      "MFAOptions")

  @Volatile
  private var defaultConstructor: Constructor<ListedUser>? = null

  override fun toJson(writer: JsonWriter, value: ListedUser?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Username")
    usernameAdapter.toJson(writer, value.username)
    writer.name("Enabled").value(value.enabled)
    writer.name("UserCreateDate")
    userCreateDateAdapter.toJson(writer, value.userCreateDate)
    writer.name("UserLastModifiedDate")
    userLastModifiedDateAdapter.toJson(writer, value.userLastModifiedDate)
    writer.name("UserStatus")
    userStatusAdapter.toJson(writer, value.userStatus)
    writer.name("Attributes")
    attributesAdapter.toJson(writer, value.attributes)
    writer.name("MFAOptions")
    mFAOptionsAdapter.toJson(writer, value.mFAOptions)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ListedUser? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null consumes the token and yields null instead of an object.
      return reader.nextNull<ListedUser>()
    }

    // A set bit means the matching constructor parameter falls back to its default value
    var mask0 = -1
    var username: Username? = null
    // A primitive Boolean has no null sentinel, so enabled_set records whether a value was
    // actually read.
    var enabled: Boolean = false
    var enabled_set = false
    var userCreateDate: Timestamp? = null
    var userLastModifiedDate: Timestamp? = null
    var userStatus: UserStatus? = null
    var attributes: List<AttributeType>? = null
    var mFAOptions: List<MFAOptions>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = usernameAdapter.fromJson(reader)
        }
        1 -> {
          // A null Enabled is consumed but leaves enabled_set false, so it is reported later as
          // missing.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enabled = reader.nextBoolean()
            enabled_set = true
          }
        }
        2 -> {
          userCreateDate = userCreateDateAdapter.fromJson(reader)
        }
        3 -> {
          userLastModifiedDate = userLastModifiedDateAdapter.fromJson(reader)
        }
        4 -> {
          userStatus = userStatusAdapter.fromJson(reader)
        }
        5 -> {
          attributes = attributesAdapter.fromJson(reader)
          // Only a non-null Attributes clears bit 5 (0x20); an explicit null keeps the default.
          if (attributes != null)  {
            mask0 = mask0 and 0x00000020.inv()
          }
        }
        6 -> {
          mFAOptions = mFAOptionsAdapter.fromJson(reader)
          // MFAOptions clears bit 6 (0x40) even when the value read is null, so an explicit null
          // is passed through instead of the default.
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _exception: JsonDataException? = null
    var _errorBuilder: StringBuilder? = null
    // Each missing required field is appended before anything is thrown, so one message lists all
    // of them, followed by the reader path.
    if (username == null) {
      _errorBuilder = _errorBuilder.appendNullableError("Username")
    }
    if (!enabled_set) {
      _errorBuilder = _errorBuilder.appendNullableError("Enabled")
    }
    if (userCreateDate == null) {
      _errorBuilder = _errorBuilder.appendNullableError("UserCreateDate")
    }
    if (userLastModifiedDate == null) {
      _errorBuilder = _errorBuilder.appendNullableError("UserLastModifiedDate")
    }
    if (userStatus == null) {
      _errorBuilder = _errorBuilder.appendNullableError("UserStatus")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      _exception = JsonDataException(_errorBuilder.toString())
      throw _exception
    }
    val result: ListedUser
    // 0xffffff9f is -1 with bits 5 and 6 cleared, which means both Attributes and MFAOptions were
    // read. For example, a document without Attributes leaves mask0 at 0xffffffbf and takes the
    // reflective branch.
    if (mask0 == 0xffffff9f.toInt()) {
      result = ListedUser(
          username = username!!,
          enabled = enabled,
          userCreateDate = userCreateDate!!,
          userLastModifiedDate = userLastModifiedDate!!,
          userStatus = userStatus!!,
          attributes = attributes!!,
          mFAOptions = mFAOptions)
    } else {
      val localConstructor = defaultConstructor
      if (localConstructor == null) {
        // The parameter list is the seven properties plus the Int mask and the
        // DefaultConstructorMarker that Kotlin adds to constructors with default arguments.
        this.defaultConstructor = ListedUser::class.java.getDeclaredConstructor(
            Username::class.java,
            Boolean::class.javaPrimitiveType,
            Timestamp::class.java,
            Timestamp::class.java,
            UserStatus::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
      }
      // The trailing null fills the DefaultConstructorMarker slot.
      result = this.defaultConstructor!!.newInstance(username, enabled, userCreateDate, userLastModifiedDate,
          userStatus, attributes, mFAOptions, mask0,
          null)
    }
    return result
  }
}
