/*
 * Converts CreateSecret to and from a JSON object that uses the service's capitalized key names.
 * UUID, Base64Blob, KMSKeyId and tag-list values are handed to adapters obtained from the Moshi
 * instance at construction. toJson writes all seven keys in a fixed order. fromJson accepts keys
 * in any order, skips unknown ones and fails when Name or ClientRequestToken is absent or null. It
 * records in a bitmask which optional keys appeared, and that mask decides between the public
 * constructor and a cached synthetic constructor that applies the class's defaults for absent
 * keys.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import java.util.UUID
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCreateSecretJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<CreateSecret>("KotshiJsonAdapter(CreateSecret)") {
  /**
   * The trailing string given to moshi.adapter is the field name Moshi reports if it cannot build
   * the adapter.
   */
  private val clientRequestTokenAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "ClientRequestToken")
  private val secretBinaryAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "SecretBinary")
  private val kmsKeyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KmsKeyId")
  private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "Tags")
  /**
   * Each name's index in this list is the number returned by selectName and matched in fromJson's
   * when branches, so the list and the branches must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "ClientRequestToken", "SecretString", "SecretBinary", "Description", "KmsKeyId", "Tags")

  /**
   * Holds the synthetic defaults constructor once it has been found. Volatile makes a value stored
   * by one thread visible to others, and two threads racing here only repeat the reflective
   * lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<CreateSecret>? = null

  override fun toJson(writer: JsonWriter, value_: CreateSecret?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Nullable strings go through writer.value, so whether a null-valued key is emitted follows
    // the writer's serializeNulls setting.
    writer.name("Name").value(value_.name)
    writer.name("ClientRequestToken")
    clientRequestTokenAdapter.toJson(writer, value_.clientRequestToken)
    writer.name("SecretString").value(value_.secretString)
    writer.name("SecretBinary")
    secretBinaryAdapter.toJson(writer, value_.secretBinary)
    writer.name("Description").value(value_.description)
    writer.name("KmsKeyId")
    kmsKeyIdAdapter.toJson(writer, value_.kmsKeyId)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreateSecret? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateSecret>()
    }
    // All bits start set, meaning "use the default". Bits 2 to 6 belong to SecretString,
    // SecretBinary, Description, KmsKeyId and Tags, and each is cleared when its key appears. Bits
    // 0 and 1 are never cleared.
    var mask0 = -1
    var name: String? = null
    var clientRequestToken: UUID? = null
    var secretString: String? = null
    var secretBinary: Base64Blob? = null
    var description: String? = null
    var kmsKeyId: KMSKeyId? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for Name is skipped, leaving name null so the required-field check below
        // reports it.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          name = reader.nextString()
        }
        1 -> clientRequestToken = clientRequestTokenAdapter.fromJson(reader)
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            secretString = reader.nextString()
          }
          // The bit is cleared after the null check, so an explicit "SecretString": null passes
          // null to the constructor rather than letting the declared default apply.
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          secretBinary = secretBinaryAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description = reader.nextString()
          }
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          kmsKeyId = kmsKeyIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          tags = tagsAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required fields are checked before throwing, so a payload missing both produces one
    // JsonDataException that names both and gives the reader path.
    var missingProperty: StringBuilder? = null
    if (name == null) {
      missingProperty = missingProperty.appendNullableError("Name")
    }
    if (clientRequestToken == null) {
      missingProperty = missingProperty.appendNullableError("ClientRequestToken")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // 0xFFFFFF83 has only bits 0, 1 and 7 upward set, so bits 2 to 6 are all cleared and every
    // optional key was present. For example, if only Tags was absent, mask0 is 0xFFFFFFC3 and the
    // else branch runs.
    return if (mask0 == 0xFFFFFF83.toInt()) {
      @Suppress("UNCHECKED_CAST")
      CreateSecret(
          name = name!!,
          clientRequestToken = clientRequestToken!!,
          secretString = secretString,
          secretBinary = secretBinary,
          description = description,
          kmsKeyId = kmsKeyId,
          tags = tags
      )
    } else {
      // The synthetic constructor takes the seven values, the mask and a marker. For every
      // parameter whose mask bit is still set, it substitutes that parameter's declared default.
      val localConstructor = this.defaultConstructor ?: CreateSecret::class.java.getDeclaredConstructor(String::class.java, UUID::class.java, String::class.java, Base64Blob::class.java, String::class.java, KMSKeyId::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          name, // name: String
          clientRequestToken, // clientRequestToken: UUID
          secretString, // secretString: String?
          secretBinary, // secretBinary: Base64Blob?
          description, // description: String?
          kmsKeyId, // kmsKeyId: KMSKeyId?
          tags, // tags: List<Tag>?
          mask0, // _flag: Int
          null // _DefaultConstructorMarker: DefaultConstructorMarker?
      )
    }
  }
}
