/*
 * Converts Secret objects to and from JSON objects with thirteen named members. Writing emits
 * every member in a fixed order. ARN, KMS key, timestamp and RotationRules values go to delegate
 * adapters obtained from Moshi, while strings and the boolean are written directly. Reading maps
 * each recognized name to an index, stores the value and clears that index's bit in a mask. If
 * every member appeared, the primary constructor is called. Otherwise a cached constructor found
 * by reflection receives the mask and substitutes defaults for the members that never appeared.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiSecretJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Secret>("KotshiJsonAdapter(Secret)") {
  /**
   * Delegates are resolved once, when the adapter is built, so reads and writes need no Moshi
   * lookup. Properties of the same type, such as the five timestamps, still get one field each.
   */
  private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")

  private val createdDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "CreatedDate")

  private val deletedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "DeletedDate")

  private val kmsKeyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KmsKeyId")

  private val lastAccessedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "LastAccessedDate")

  private val lastChangedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "LastChangedDate")

  private val lastRotatedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "LastRotatedDate")

  private val rotationLambdaARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "RotationLambdaARN")

  private val rotationRulesAdapter: JsonAdapter<RotationRules> = moshi.adapter(RotationRules::class.java, emptySet(), "RotationRules")

  /**
   * Position in this list is both the index selectName returns and the bit number in the mask. For
   * example, index 4, Description, clears 0x10, which is 1 shl 4. Reordering the list means
   * changing both the when branches and the bit constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ARN", "Name",
      "CreatedDate",
      "DeletedDate",
      "Description",
      "KmsKeyId", "LastAccessedDate",
      "LastChangedDate", "LastRotatedDate",
      "OwningService",
      "RotationEnabled", "RotationLambdaARN",
      "RotationRules")

  /**
   * Cached after the first object that lacks a member. A race on first use only repeats the
   * reflective lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<Secret>? = null

  /**
   * Member order here need not match the options list, because reading matches by name.
   */
  override fun toJson(writer: JsonWriter, value: Secret?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ARN")
    aRNAdapter.toJson(writer, value.ARN)
    writer.name("Name")
    writer.value(value.Name)
    writer.name("CreatedDate")
    createdDateAdapter.toJson(writer, value.CreatedDate)
    writer.name("DeletedDate")
    deletedDateAdapter.toJson(writer, value.DeletedDate)
    writer.name("Description")
    writer.value(value.Description)
    writer.name("KmsKeyId")
    kmsKeyIdAdapter.toJson(writer, value.KmsKeyId)
    writer.name("LastAccessedDate")
    lastAccessedDateAdapter.toJson(writer, value.LastAccessedDate)
    writer.name("LastChangedDate")
    lastChangedDateAdapter.toJson(writer, value.LastChangedDate)
    writer.name("LastRotatedDate")
    lastRotatedDateAdapter.toJson(writer, value.LastRotatedDate)
    writer.name("OwningService")
    writer.value(value.OwningService)
    writer.name("RotationEnabled")
    writer.value(value.RotationEnabled)
    writer.name("RotationLambdaARN")
    rotationLambdaARNAdapter.toJson(writer, value.RotationLambdaARN)
    writer.name("RotationRules")
    rotationRulesAdapter.toJson(writer, value.RotationRules)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Secret? {
    // A JSON null yields a null Secret rather than an object with null members.
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull<Secret>()
    }
    // All bits start set. Each branch clears bit i for its index i once the name is seen, whatever
    // the value.
    var mask0 = -1
    var aRN_: ARN? = null
    var name_: String? = null
    var createdDate_: Timestamp? = null
    var deletedDate_: Timestamp? = null
    var description_: String? = null
    var kmsKeyId_: KMSKeyId? = null
    var lastAccessedDate_: Timestamp? = null
    var lastChangedDate_: Timestamp? = null
    var lastRotatedDate_: Timestamp? = null
    var owningService_: String? = null
    var rotationEnabled_: Boolean? = null
    var rotationLambdaARN_: ARN? = null
    var rotationRules_: RotationRules? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated member overwrites the earlier value, and clearing the bit again changes
          // nothing.
          aRN_ = aRNAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // A JSON null is skipped, leaving name_ null. The bit is still cleared, so null is
          // passed explicitly rather than the default.
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            name_ = reader.nextString()
          }
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          createdDate_ = createdDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          deletedDate_ = deletedDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            description_ = reader.nextString()
          }
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          kmsKeyId_ = kmsKeyIdAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          lastAccessedDate_ = lastAccessedDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          lastChangedDate_ = lastChangedDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          lastRotatedDate_ = lastRotatedDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            owningService_ = reader.nextString()
          }
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // Only a JSON boolean or null is accepted here, since nextBoolean throws on any other
            // token.
            rotationEnabled_ = reader.nextBoolean()
          }
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          rotationLambdaARN_ = rotationLambdaARNAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          rotationRules_ = rotationRulesAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown members are consumed in full, so the loop stays aligned with the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x1fff covers the thirteen bits. When all members appear, the mask is -1 with those bits
    // cleared, which equals 0x1fff.inv(). If only ARN and Name appear, the mask is 0x3.inv(), so
    // the other branch runs.
    return if (mask0 == 0x1fff.inv()) {
      Secret(
          ARN = aRN_,
          Name = name_,
          CreatedDate = createdDate_,
          DeletedDate = deletedDate_,
          Description = description_,
          KmsKeyId = kmsKeyId_,
          LastAccessedDate = lastAccessedDate_,
          LastChangedDate = lastChangedDate_,
          LastRotatedDate = lastRotatedDate_,
          OwningService = owningService_,
          RotationEnabled = rotationEnabled_,
          RotationLambdaARN = rotationLambdaARN_,
          RotationRules = rotationRules_
      )
    } else {
      // Some properties were absent, so the synthetic constructor fills in their defaults.
      val localConstructor = defaultConstructor ?: Secret::class.java.getDeclaredConstructor(
          ARN::class.java,
          String::class.java,
          Timestamp::class.java,
          Timestamp::class.java,
          String::class.java,
          KMSKeyId::class.java,
          Timestamp::class.java,
          Timestamp::class.java,
          Timestamp::class.java,
          String::class.java,
          Boolean::class.javaObjectType,
          ARN::class.java,
          RotationRules::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { defaultConstructor = it }
      // Arguments follow the declared parameter types: thirteen values, then the mask, whose set
      // bits name the members to default, then a null marker. With only ARN and Name present, bits
      // 2 to 12 are set, so the eleven values passed as null are replaced by defaults. Adding a
      // property means extending the type list, this call and the mask width together.
      localConstructor.newInstance(
          aRN_,
          name_,
          createdDate_,
          deletedDate_,
          description_,
          kmsKeyId_,
          lastAccessedDate_,
          lastChangedDate_,
          lastRotatedDate_,
          owningService_,
          rotationEnabled_,
          rotationLambdaARN_,
          rotationRules_,
          mask0,
          null
      )
    }
  }
}
