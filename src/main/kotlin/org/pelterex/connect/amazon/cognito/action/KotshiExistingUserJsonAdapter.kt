/*
 * Reads and writes ExistingUser as a JSON object with nine keys. Typed values go to adapters from
 * Moshi, while Enabled and PreferredMfaSetting are handled directly as a boolean and a string.
 * fromJson gathers the values into locals and checks the five required ones. It then calls the
 * constructor directly when all three defaulted list fields were read. Otherwise it uses a cached
 * reflective constructor that takes a bitmask telling Kotlin which parameters get their defaults.
 * The options order, the mask bits and that constructor's argument order must stay in step.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.MFAOptions
import org.pelterex.connect.amazon.cognito.model.UserMFASetting
import org.pelterex.connect.amazon.cognito.model.UserStatus
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("DEPRECATION", "RedundantExplicitType", "LocalVariableName")
@InternalKotshiApi
internal class KotshiExistingUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ExistingUser>("KotshiJsonAdapter(ExistingUser)") {
  private val usernameAdapter: JsonAdapter<Username> = moshi.adapter<Username>(Username::class.java, kotlin.collections.emptySet(), "Username")

  private val userCreateDateAdapter: JsonAdapter<Timestamp> = moshi.adapter<Timestamp>(Timestamp::class.java, kotlin.collections.emptySet(), "UserCreateDate")

  private val userLastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter<Timestamp>(Timestamp::class.java, kotlin.collections.emptySet(), "UserLastModifiedDate")

  private val userStatusAdapter: JsonAdapter<UserStatus> = moshi.adapter<UserStatus>(UserStatus::class.java, kotlin.collections.emptySet(), "UserStatus")

  private val userAttributesAdapter: JsonAdapter<List<AttributeType>> = moshi.adapter<List<AttributeType>>(Types.newParameterizedType(List::class.java, AttributeType::class.java), kotlin.collections.emptySet(), "UserAttributes")

  private val MFAOptionsAdapter: JsonAdapter<List<MFAOptions>> = moshi.adapter<List<MFAOptions>>(Types.newParameterizedType(List::class.java, MFAOptions::class.java), kotlin.collections.emptySet(), "MFAOptions")

  private val userMFASettingListAdapter: JsonAdapter<List<UserMFASetting>> = moshi.adapter<List<UserMFASetting>>(Types.newParameterizedType(List::class.java, UserMFASetting::class.java), kotlin.collections.emptySet(), "UserMFASettingList")

  private val options: JsonReader.Options = JsonReader.Options.of("Username","Enabled","PreferredMfaSetting","UserCreateDate","UserLastModifiedDate","UserStatus","UserAttributes","MFAOptions","UserMFASettingList")

  @Volatile
  private var constructorRef: Constructor<ExistingUser>? = null

  override fun toJson(writer: JsonWriter, value: ExistingUser?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Username")
    usernameAdapter.toJson(writer, value.username)
    writer.name("Enabled")
    writer.value(value.enabled)
    writer.name("PreferredMfaSetting")
    writer.value(value.preferredMfaSetting)
    writer.name("UserCreateDate")
    userCreateDateAdapter.toJson(writer, value.userCreateDate)
    writer.name("UserLastModifiedDate")
    userLastModifiedDateAdapter.toJson(writer, value.userLastModifiedDate)
    writer.name("UserStatus")
    userStatusAdapter.toJson(writer, value.userStatus)
    writer.name("UserAttributes")
    userAttributesAdapter.toJson(writer, value.userAttributes)
    writer.name("MFAOptions")
    MFAOptionsAdapter.toJson(writer, value.MFAOptions)
    writer.name("UserMFASettingList")
    userMFASettingListAdapter.toJson(writer, value.userMFASettingList)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ExistingUser? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each cleared bit marks a defaulted constructor parameter that was present in the JSON
    var mask: Int = -1
    // Because mask starts at -1, every bit is set, so any defaulted parameter whose key never
    // appears keeps its bit and receives its default.
    var username: Username? = null
    // Enabled is a primitive boolean, so false cannot signal absence; enabled_set records whether
    // a real value was read, and a missing or null Enabled is reported as an error.
    var enabled: Boolean = false
    var enabled_set: Boolean = false
    var preferredMfaSetting: String? = null
    var userCreateDate: Timestamp? = null
    var userLastModifiedDate: Timestamp? = null
    var userStatus: UserStatus? = null
    var userAttributes: List<AttributeType>? = null
    var MFAOptions: List<MFAOptions>? = null
    var userMFASettingList: List<UserMFASetting>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> username = usernameAdapter.fromJson(reader)
        1 ->  {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enabled = reader.nextBoolean()
            enabled_set = true
          }
        }
        2 ->  {
          // A null PreferredMfaSetting is skipped and the field stays null; it is not among the
          // required checks.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            preferredMfaSetting = reader.nextString()
          }
        }
        3 -> userCreateDate = userCreateDateAdapter.fromJson(reader)
        4 -> userLastModifiedDate = userLastModifiedDateAdapter.fromJson(reader)
        5 -> userStatus = userStatusAdapter.fromJson(reader)
        6 -> {
          val originalValue = userAttributesAdapter.fromJson(reader)
          // Bit 0x40 is cleared only for a non-null list, so an explicit null UserAttributes still
          // leaves that parameter to its default.
          userAttributes = if (originalValue != null) {mask = mask and 0x40.inv()
          originalValue} else null
        }
        7 -> {
          // MFAOptions and UserMFASettingList clear their bits, 0x80 and 0x100, whenever the key
          // appears, even when its value is null, so an explicit null is passed through instead of
          // the default.
          MFAOptions = MFAOptionsAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          userMFASettingList = userMFASettingListAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
      }
    }
    reader.endObject()
    // Only Username, Enabled, UserCreateDate, UserLastModifiedDate and UserStatus are required;
    // each one missing adds its name to one shared message.
    var _errorBuilder: StringBuilder? = null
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
      throw JsonDataException(_errorBuilder.toString())
    }
    val _result: ExistingUser
    // 0xFFFFFE3F is -1 with bits 0x40, 0x80 and 0x100 cleared, so the direct call runs only when
    // all three defaulted keys were read; with UserAttributes absent, for example, the mask is
    // 0xFFFFFE7F and the reflective path runs.
    if (mask == 0xFFFFFE3F.toInt()) {
      // userAttributes cannot be null here, because its bit is cleared only after a non-null read.
      _result = ExistingUser(
        username = username!!,
        enabled = enabled,
        preferredMfaSetting = preferredMfaSetting,
        userCreateDate = userCreateDate!!,
        userLastModifiedDate = userLastModifiedDate!!,
        userStatus = userStatus!!,
        userAttributes = userAttributes!!,
        MFAOptions = MFAOptions,
        userMFASettingList = userMFASettingList
      )
    } else {
      var localConstructorRef: Constructor<ExistingUser>? = constructorRef
      if (localConstructorRef == null) {
        // The nine property types are followed by an Int mask and a DefaultConstructorMarker,
        // which is the form of the constructor Kotlin adds for default arguments; if the types do
        // not match, getDeclaredConstructor throws NoSuchMethodException on first use.
        localConstructorRef = ExistingUser::class.java.getDeclaredConstructor(Username::class.java,Boolean::class.javaPrimitiveType,
            String::class.java,Timestamp::class.java,Timestamp::class.java,UserStatus::class.java,
            List::class.java,List::class.java,List::class.java,Integer.TYPE,DefaultConstructorMarker::class.java)
        this.constructorRef = localConstructorRef
      }
      // Slots left to their defaults still carry null or false here; the mask makes the
      // constructor use the defaults in their place, and the trailing null fills the marker
      // parameter.
      _result = localConstructorRef.newInstance(
        username,
        enabled,
        preferredMfaSetting,
        userCreateDate,
        userLastModifiedDate,
        userStatus,
        userAttributes,
        MFAOptions,
        userMFASettingList,
        mask,
        null
      )
    }
    return _result
  }
}
