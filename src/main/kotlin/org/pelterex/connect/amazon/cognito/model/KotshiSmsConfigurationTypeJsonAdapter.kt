/*
 * Converts an SmsConfigurationType to and from a JSON object with the keys ExternalId and
 * SnsCallerArn. The ARN value goes through a Moshi adapter for ARN, and ExternalId is handled as a
 * plain string. fromJson clears one bit per key it sees. When both keys appear it uses the
 * ordinary constructor. Otherwise it uses a cached, reflectively found constructor that fills in
 * default values for the absent parameters.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiSmsConfigurationTypeJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SmsConfigurationType>("KotshiJsonAdapter(SmsConfigurationType)") {
  /**
   * Resolved once from the Moshi instance and reused for every read and write of the SnsCallerArn
   * value.
   */
  private val snsCallerArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(),
      "SnsCallerArn")

  private val options: JsonReader.Options = JsonReader.Options.of("ExternalId", "SnsCallerArn")

  override fun toJson(writer: JsonWriter, value: SmsConfigurationType?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer
        .beginObject()
        .name("ExternalId")
        .value(value.externalId)
        .name("SnsCallerArn")
    snsCallerArnAdapter.toJson(writer, value.snsCallerArn)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SmsConfigurationType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Bit 0x1 stands for ExternalId and bit 0x2 for SnsCallerArn; both start set.
    var _flag = 0xFFFFFFFF.toInt()
    var externalId: String? = null
    var snsCallerArn: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            externalId = reader.nextString()
          }
          _flag = _flag and 0x1.inv()
        }
        1 -> {
          // The bit is cleared even when the ARN adapter returns null, so a JSON null is passed on
          // as null instead of the default.
          snsCallerArn = snsCallerArnAdapter.fromJson(reader)
          _flag = _flag and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xFFFFFFFC. With only ExternalId present, the flag is 0xFFFFFFFD, so
    // SnsCallerArn takes its default.
    @Suppress(names =  arrayOf("UNCHECKED_CAST"))
    return if (_flag == 0xFFFFFFFC.toInt()) {
      // Non-default constructor path
      SmsConfigurationType(externalId, snsCallerArn)
    } else {
      // Reflective constructor path
      val _arity = 2
      var _constructor = defaultConstructor
      if (_constructor == null) {
        // Looked up by exact parameter types, meaning String, ARN, the Int bitmask and the
        // DefaultConstructorMarker.
        _constructor = SmsConfigurationType::class.java.getDeclaredConstructor(String::class.java, ARN::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        defaultConstructor = _constructor
      }
      // Holds the two values, the flag that marks which of them need defaults, and a null for the
      // marker.
      val _constructorArgs: Array<Any?> = arrayOfNulls<Any?>(_arity + 2)
      _constructorArgs[0] = externalId
      _constructorArgs[1] = snsCallerArn
      _constructorArgs[2] = _flag
      _constructorArgs[3] = null
      _constructor.newInstance(*_constructorArgs)
    }
  }

  /**
   * Volatile so that the lookup result stored by one thread is visible to the others.
   */
  @Volatile
  private var defaultConstructor: Constructor<SmsConfigurationType>? = null
}
