/*
 * Converts CreatedSecret to and from a JSON object with keys ARN, Name and VersionId, using
 * Moshi-provided adapters for the ARN and VersionId types. fromJson accepts keys in any order and
 * ignores unknown ones. It requires non-null ARN and Name and records in a bitmask whether
 * VersionId appeared. When VersionId appeared, the public constructor is called directly;
 * otherwise a cached synthetic constructor fills in VersionId's declared default.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCreatedSecretJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<CreatedSecret>("KotshiJsonAdapter(CreatedSecret)") {
  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")
  private val versionIdAdapter: JsonAdapter<VersionId> = moshi.adapter(VersionId::class.java, emptySet(), "VersionId")
  private val options: JsonReader.Options = JsonReader.Options.of("ARN", "Name", "VersionId")

  /**
   * Reflective constructor cache. Volatile publishes the stored value to other threads, and a race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<CreatedSecret>? = null

  override fun toJson(writer: JsonWriter, value_: CreatedSecret?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ARN")
    arnAdapter.toJson(writer, value_.ARN)
    writer.name("Name").value(value_.name)
    writer.name("VersionId")
    versionIdAdapter.toJson(writer, value_.versionId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CreatedSecret? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedSecret>()
    }
    var mask0 = -1
    var arN: ARN? = null
    var name: String? = null
    var versionId: VersionId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> arN = arnAdapter.fromJson(reader)
        // A JSON null for Name is skipped, leaving name null so the check after the loop reports
        // it.
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          name = reader.nextString()
        }
        2 -> {
          versionId = versionIdAdapter.fromJson(reader)
          // Bit 2 belongs to VersionId. It is cleared even when the value is JSON null, so an
          // explicit null overrides the declared default.
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ARN and Name are both checked before throwing, so the exception message lists every missing
    // one together with the reader path.
    var missingProperty: StringBuilder? = null
    if (arN == null) {
      missingProperty = missingProperty.appendNullableError("ARN")
    }
    if (name == null) {
      missingProperty = missingProperty.appendNullableError("Name")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // 0xFFFFFFFB differs from the starting -1 only in bit 2, so this branch runs exactly when
    // VersionId appeared. Bits 0 and 1 are never cleared.
    return if (mask0 == 0xFFFFFFFB.toInt()) {
      @Suppress("UNCHECKED_CAST")
      CreatedSecret(
          ARN = arN!!,
          name = name!!,
          versionId = versionId
      )
    } else {
      // On first need, the (ARN, String, VersionId, int, marker) constructor is found by
      // reflection and cached. A set mask bit tells it to use the default for that parameter.
      val localConstructor = this.defaultConstructor ?: CreatedSecret::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, VersionId::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          arN, // ARN: ARN
          name, // name: String
          versionId, // versionId: VersionId?
          mask0, // _flag: Int
          null // _DefaultConstructorMarker: DefaultConstructorMarker?
      )
    }
  }
}
