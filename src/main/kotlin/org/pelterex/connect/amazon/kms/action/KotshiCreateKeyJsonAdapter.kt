/*
 * Converts CreateKey to and from JSON objects with Moshi. KeySpec, KeyUsage and Tags are handed to
 * adapters obtained from the Moshi instance at construction, and the boolean and string fields are
 * written and read directly. Reading matches each name against the options table by index and
 * records in a bit mask which of the eight properties appeared. When all eight appeared, the
 * CreateKey constructor is called directly. Otherwise the reflective default-argument constructor,
 * cached in a volatile field, is used so that absent properties take their declared defaults.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.kms.model.CustomerMasterKeySpec
import org.pelterex.connect.amazon.kms.model.KeyUsage
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCreateKeyJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateKey>("KotshiJsonAdapter(CreateKey)") {
  private val keySpecAdapter: JsonAdapter<CustomerMasterKeySpec> =
      moshi.adapter(CustomerMasterKeySpec::class.java, kotlin.collections.emptySet(), "KeySpec")

  private val keyUsageAdapter: JsonAdapter<KeyUsage> = moshi.adapter(KeyUsage::class.java,
      kotlin.collections.emptySet(), "KeyUsage")

  private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Tag::class.java), kotlin.collections.emptySet(), "Tags")

  /**
   * The order of these names fixes the indexes that selectName returns in fromJson, so reordering
   * them would change which branch handles which property.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("KeySpec", "KeyUsage", "BypassPolicyLockoutSafetyCheck", "CustomKeyStoreId", "Description",
      "Origin", "Policy", "Tags")

  /**
   * The reflective lookup is done at most once per adapter on the normal path; concurrent first
   * reads may each look it up, and the last write is kept.
   */
  @Volatile
  private var defaultConstructor: Constructor<CreateKey>? = null

  override fun toJson(writer: JsonWriter, value: CreateKey?) {
    // A null CreateKey is written as a JSON null rather than as an empty object.
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KeySpec")
    keySpecAdapter.toJson(writer, value.KeySpec)
    writer.name("KeyUsage")
    keyUsageAdapter.toJson(writer, value.KeyUsage)
    writer.name("BypassPolicyLockoutSafetyCheck")
    writer.value(value.BypassPolicyLockoutSafetyCheck)
    writer.name("CustomKeyStoreId")
    writer.value(value.CustomKeyStoreId)
    writer.name("Description")
    writer.value(value.Description)
    writer.name("Origin")
    writer.value(value.Origin)
    writer.name("Policy")
    writer.value(value.Policy)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value.Tags)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateKey? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateKey>()
    }
    // Each property read clears its bit; properties left set fall back to their defaults.
    var mask = -1
    // Bit n of the mask stands for the nth constructor parameter, in the same order as the options
    // table.
    var keySpec: CustomerMasterKeySpec? = null
    var keyUsage: KeyUsage? = null
    var bypassPolicyLockoutSafetyCheck: Boolean? = null
    var customKeyStoreId: String? = null
    var description: String? = null
    var origin: String? = null
    var policy: String? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Whatever the nested adapter returns, including null for a JSON null, is stored, and
          // the bit is cleared either way.
          keySpec = keySpecAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          keyUsage = keyUsageAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          // An explicit JSON null is consumed and leaves the local null, but the bit is still
          // cleared, so the constructor default is not applied for this property.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            bypassPolicyLockoutSafetyCheck = reader.nextBoolean()
          }
          mask = mask and 4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            customKeyStoreId = reader.nextString()
          }
          mask = mask and 8.inv()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description = reader.nextString()
          }
          mask = mask and 16.inv()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            origin = reader.nextString()
          }
          mask = mask and 32.inv()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            policy = reader.nextString()
          }
          mask = mask and 64.inv()
        }
        7 -> {
          tags = tagsAdapter.fromJson(reader)
          mask = mask and 128.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all eight low bits of -1 leaves -256, so this branch is taken only when every
    // property was present; for example, reading only KeySpec and Tags gives -1 - 1 - 128 = -130
    // and takes the reflective path.
    return if (mask == -256) {
      CreateKey(
          KeySpec = keySpec,
          KeyUsage = keyUsage,
          BypassPolicyLockoutSafetyCheck = bypassPolicyLockoutSafetyCheck,
          CustomKeyStoreId = customKeyStoreId,
          Description = description,
          Origin = origin,
          Policy = policy,
          Tags = tags
      )
    } else {
      // The lookup targets the constructor that takes the eight properties plus an int mask and a
      // DefaultConstructorMarker, matching the parameter types used in the newInstance call below.
      val localConstructor = this.defaultConstructor ?: CreateKey::class.java.getDeclaredConstructor(
          CustomerMasterKeySpec::class.java,
          KeyUsage::class.java,
          Boolean::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      // The mask is passed so that the constructor substitutes defaults for every parameter whose
      // bit is still set; the trailing null fills the marker slot.
      localConstructor.newInstance(
          keySpec,
          keyUsage,
          bypassPolicyLockoutSafetyCheck,
          customKeyStoreId,
          description,
          origin,
          policy,
          tags,
          mask,
          null
      )
    }
  }
}
