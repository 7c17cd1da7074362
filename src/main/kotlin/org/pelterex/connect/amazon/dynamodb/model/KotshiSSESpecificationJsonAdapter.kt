/*
 * Converts SSESpecification objects to and from JSON with the keys Enabled, KMSMasterKeyId and
 * SSEType. The latter two go through adapters from the Moshi instance, while Enabled is read and
 * written as a boolean. fromJson requires Enabled and tracks its presence in a separate flag,
 * because a primitive false cannot signal absence. A bit mask records which of the other two keys
 * appeared. With both present, the ordinary constructor is used; otherwise the cached synthetic
 * default constructor supplies defaults for the missing ones.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiSSESpecificationJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SSESpecification>("KotshiJsonAdapter(SSESpecification)") {
  private val kMSMasterKeyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java,
      emptySet(), "KMSMasterKeyId")

  private val sSETypeAdapter: JsonAdapter<SSEType> = moshi.adapter(SSEType::class.java, emptySet(),
      "SSEType")

  private val options: JsonReader.Options = JsonReader.Options.of("Enabled", "KMSMasterKeyId",
      "SSEType")

  @Volatile
  private var defaultConstructor: Constructor<SSESpecification>? = null

  public override fun toJson(writer: JsonWriter, value: SSESpecification?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Enabled")
    writer.value(value.Enabled)
    writer.name("KMSMasterKeyId")
    kMSMasterKeyIdAdapter.toJson(writer, value.KMSMasterKeyId)
    writer.name("SSEType")
    sSETypeAdapter.toJson(writer, value.SSEType)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): SSESpecification? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var mask0 = -1
    // enabled_set tells a parsed false apart from a key that never came. The initial false never
    // reaches a constructor, because a missing flag throws below.
    var enabled = false
    var enabled_set = false
    var kmsmasterkeyid: KMSKeyId? = null
    var ssetype: SSEType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped and leaves enabled_set false, so it fails the same way a
          // missing key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enabled = reader.nextBoolean()
            enabled_set = true
          }
        }
        1 -> {
          kmsmasterkeyid = kMSMasterKeyIdAdapter.fromJson(reader)
          // Bit 1 marks KMSMasterKeyId as present; it is cleared whatever value the delegate
          // returns.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ssetype = sSETypeAdapter.fromJson(reader)
          // Bit 2 marks SSEType as present.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Only Enabled is required; the exception message names it and the reader path.
    if (!enabled_set) {
      errorBuilder = errorBuilder.appendNullableError("Enabled")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    var result: SSESpecification? = null
    // With both optional keys present, the mask is 0xfffffff9 and the ordinary constructor runs.
    // With only KMSMasterKeyId present, the mask is 0xfffffffd, so SSEType gets its default
    // through reflection.
    if (mask0 == 0xfffffff9.toInt()) {
      result = SSESpecification(Enabled = enabled, KMSMasterKeyId = kmsmasterkeyid, SSEType =
          ssetype)
    } else {
      // Some defaulted properties were absent, so the synthetic default constructor fills them in
      var localDefaultConstructor = this.defaultConstructor
      if (localDefaultConstructor == null) {
        // Boolean uses javaPrimitiveType so the lookup matches the constructor's primitive boolean
        // parameter; the Int slot receives the mask.
        localDefaultConstructor = SSESpecification::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, KMSKeyId::class.java, SSEType::class.java, Int::class.java, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localDefaultConstructor
      }
      result = localDefaultConstructor.newInstance(enabled, kmsmasterkeyid, ssetype, mask0, null)
    }
    return result
  }
}
