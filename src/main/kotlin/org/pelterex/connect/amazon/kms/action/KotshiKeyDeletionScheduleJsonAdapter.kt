/*
 * Converts KeyDeletionSchedule to and from a JSON object with the keys KeyId and DeletionDate,
 * each handled by its own Moshi adapter fetched in the constructor. Output always writes KeyId
 * first and then DeletionDate. Input takes the keys in any order and skips other keys. Both fields
 * must be non-null before the object is built.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType")
class KotshiKeyDeletionScheduleJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<KeyDeletionSchedule>("KotshiJsonAdapter(KeyDeletionSchedule)") {
  private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")

  /**
   * The JSON form of the timestamp is decided by whatever adapter Moshi holds for Timestamp, not
   * by this class.
   */
  private val deletionDateAdapter: JsonAdapter<Timestamp> =
      moshi.adapter(Timestamp::class.java, emptySet(), "DeletionDate")

  private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "DeletionDate")

  override fun toJson(writer: JsonWriter, value: KeyDeletionSchedule?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    value.let {
      writer.name("KeyId")
      keyIdAdapter.toJson(writer, it.keyId)
      writer.name("DeletionDate")
      deletionDateAdapter.toJson(writer, it.deletionDate)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeyDeletionSchedule? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<KeyDeletionSchedule>()
    }
    var keyId: KMSKeyId? = null
    var deletionDate: Timestamp? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes 0 and 1 follow the order in options. A key seen twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> keyId = keyIdAdapter.fromJson(reader)
        1 -> deletionDate = deletionDateAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are checked before anything is thrown. An object with neither key reports KeyId
    // and DeletionDate in one message, followed by the reader's path.
    var result: StringBuilder? = null
    if (keyId == null) result = result.appendNullableError("KeyId")
    if (deletionDate == null) result = result.appendNullableError("DeletionDate")
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    return KeyDeletionSchedule(
        keyId = keyId!!,
        deletionDate = deletionDate!!
    )
  }
}
