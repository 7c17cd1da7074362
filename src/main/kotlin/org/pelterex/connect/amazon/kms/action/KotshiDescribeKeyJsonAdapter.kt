/*
 * Converts the DescribeKey request between JSON and the model, with KeyId required and GrantTokens
 * optional. fromJson records in a bit mask which defaulted parameters were actually read. It then
 * calls the constructor directly, or, when some were absent, uses Kotlin's default-argument
 * constructor, found by reflection and cached in constructorRef.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDescribeKeyJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DescribeKey>("KotshiJsonAdapter(DescribeKey)") {
    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")
  
    private val grantTokensAdapter: JsonAdapter<List<String>> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "GrantTokens")
  
    private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "GrantTokens")
  
    override fun toJson(writer: JsonWriter, value: DescribeKey?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      writer.beginObject()
      writer.name("KeyId")
      keyIdAdapter.toJson(writer, value.keyId)
      writer.name("GrantTokens")
      grantTokensAdapter.toJson(writer, value.grantTokens)
      writer.endObject()
    }
  
    /**
     * Caches the reflective constructor. Concurrent first calls may each look it up and store it,
     * with the same result.
     */
    @Volatile
    private var constructorRef: Constructor<DescribeKey>? = null
  
    override fun fromJson(reader: JsonReader): DescribeKey? {
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<DescribeKey>()
      }
  
      var keyId: KMSKeyId? = null
      var grantTokens: List<String>? = null
      // A cleared bit marks a defaulted parameter that was present in the JSON
      var mask = 0xffffffff.toInt()
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> keyId = keyIdAdapter.fromJson(reader)
          1 -> {
            grantTokens = grantTokensAdapter.fromJson(reader)
            // Clears bit 1, the position of grantTokens in the constructor. A JSON null here still
            // counts as present, so null is passed instead of the default.
            mask = mask and 0xfffffffd.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var result: DescribeKey? = null
      var errorBuilder: StringBuilder? = null
      // A missing or null KeyId is gathered into the error message thrown below.
      if (keyId == null) {
        errorBuilder = errorBuilder.appendNullableError("KeyId")
      }
      result = if (errorBuilder == null) {
        // This is equal only when GrantTokens was read, so every argument is known and the plain
        // constructor suffices.
        if (mask == 0xfffffffd.toInt()) {
          DescribeKey(
          keyId = keyId as KMSKeyId,
          grantTokens = grantTokens
          )
        } else {
          val localConstructorRef = constructorRef
          val constructor = localConstructorRef
          if (constructor == null) {
            // The parameter list mirrors the constructor plus an Int mask and a
            // DefaultConstructorMarker. Set bits in the mask make Kotlin use that parameter's
            // default, so 0xffffffff, left when GrantTokens was absent, substitutes its default.
            val newConstructor =
            DescribeKey::class.java.getDeclaredConstructor(KMSKeyId::class.java, List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
            this.constructorRef = newConstructor
            newConstructor.newInstance(keyId as KMSKeyId, grantTokens, mask, null)
          } else {
            constructor.newInstance(keyId as KMSKeyId, grantTokens, mask, null)
          }
        }
      } else {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
  
      return result
    }
  }
