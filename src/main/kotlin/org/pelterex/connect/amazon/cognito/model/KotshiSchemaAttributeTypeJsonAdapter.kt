/*
 * Converts a SchemaAttributeType to and from a JSON object with seven keys. Three of the values
 * are nested types, and each of those is handled by its own Moshi adapter obtained when the
 * adapter is built. The booleans and Name are read and written directly. fromJson tracks the keys
 * it sees in a bitmask. It calls the constructor directly only when all seven keys are present.
 * Otherwise it goes through a reflectively found defaults constructor, which is cached in a shared
 * field after the first use.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiSchemaAttributeTypeJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SchemaAttributeType>("KotshiJsonAdapter(SchemaAttributeType)") {
  /**
   * These three adapters are resolved once from the Moshi instance and then used for both reading
   * and writing their fields.
   */
  private val attributeDataTypeAdapter: JsonAdapter<AttributeDataType> =
      moshi.adapter(AttributeDataType::class.java, emptySet(), "AttributeDataType")

  private val numberAttributeConstraintsAdapter: JsonAdapter<NumberAttributeConstraints> =
      moshi.adapter(NumberAttributeConstraints::class.java, emptySet(), "NumberAttributeConstraints")

  private val stringAttributeConstraintsAdapter: JsonAdapter<StringAttributeConstraints> =
      moshi.adapter(StringAttributeConstraints::class.java, emptySet(), "StringAttributeConstraints")

  /**
   * The order of the names must match the branch numbers 0 to 6 in fromJson, because selectName
   * returns the index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AttributeDataType",
      "DeveloperOnlyAttribute", "Mutable", "Name", "NumberAttributeConstraints", "Required",
      "StringAttributeConstraints")

  override fun toJson(writer: JsonWriter, value: SchemaAttributeType?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Writing alternates between this writer and the nested adapters, which write their value
    // straight after the name that is still pending.
    writer
        .beginObject()
        .name("AttributeDataType")
    attributeDataTypeAdapter.toJson(writer, value.attributeDataType)
    writer
        .name("DeveloperOnlyAttribute")
        .value(value.developerOnlyAttribute)
        .name("Mutable")
        .value(value.mutable)
        .name("Name")
        .value(value.name)
        .name("NumberAttributeConstraints")
    numberAttributeConstraintsAdapter.toJson(writer, value.numberAttributeConstraints)
    writer
        .name("Required")
        .value(value.required)
        .name("StringAttributeConstraints")
    stringAttributeConstraintsAdapter.toJson(writer, value.stringAttributeConstraints)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SchemaAttributeType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Bits 0x1 to 0x40 stand for the seven keys in options order, and each bit is cleared when its
    // key is read.
    var _flag = 0xFFFFFFFF.toInt()
    var attributeDataType: AttributeDataType? = null
    var developerOnlyAttribute: Boolean? = null
    var mutable: Boolean? = null
    var name: String? = null
    var numberAttributeConstraints: NumberAttributeConstraints? = null
    var required: Boolean? = null
    var stringAttributeConstraints: StringAttributeConstraints? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The nested adapter receives the token as it is, including a null, so how a null value
          // is handled is up to that adapter; the bit is cleared either way.
          attributeDataType = attributeDataTypeAdapter.fromJson(reader)
          _flag = _flag and 0x1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            developerOnlyAttribute = reader.nextBoolean()
          }
          _flag = _flag and 0x2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            mutable = reader.nextBoolean()
          }
          _flag = _flag and 0x4.inv()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            name = reader.nextString()
          }
          _flag = _flag and 0x8.inv()
        }
        4 -> {
          numberAttributeConstraints = numberAttributeConstraintsAdapter.fromJson(reader)
          _flag = _flag and 0x10.inv()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            required = reader.nextBoolean()
          }
          _flag = _flag and 0x20.inv()
        }
        6 -> {
          stringAttributeConstraints = stringAttributeConstraintsAdapter.fromJson(reader)
          _flag = _flag and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits leaves 0xFFFFFF80. If only Name was present, the flag is
    // 0xFFFFFFF7, and the six other parameters take their defaults through the reflective
    // constructor.
    @Suppress(names =  arrayOf("UNCHECKED_CAST"))
    return if (_flag == 0xFFFFFF80.toInt()) {
      // Non-default constructor path
      SchemaAttributeType(attributeDataType, developerOnlyAttribute, mutable, name,
          numberAttributeConstraints, required, stringAttributeConstraints)
    } else {
      // Reflective constructor path
      val _arity = 7
      var _constructor = defaultConstructor
      if (_constructor == null) {
        // The parameter types must match the class's constructor exactly: the seven property
        // types, then an Int bitmask and the DefaultConstructorMarker.
        _constructor = SchemaAttributeType::class.java.getDeclaredConstructor(AttributeDataType::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            NumberAttributeConstraints::class.java, Boolean::class.javaObjectType,
            StringAttributeConstraints::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        defaultConstructor = _constructor
      }
      // Nine slots: the seven values in constructor order, then the flag, then a null for the
      // marker.
      val _constructorArgs: Array<Any?> = arrayOfNulls<Any?>(_arity + 2)
      _constructorArgs[0] = attributeDataType
      _constructorArgs[1] = developerOnlyAttribute
      _constructorArgs[2] = mutable
      _constructorArgs[3] = name
      _constructorArgs[4] = numberAttributeConstraints
      _constructorArgs[5] = required
      _constructorArgs[6] = stringAttributeConstraints
      _constructorArgs[7] = _flag
      _constructorArgs[8] = null
      _constructor.newInstance(*_constructorArgs)
    }
  }

  /**
   * The cached defaults constructor, shared by all calls on this adapter instance.
   */
  @Volatile
  private var defaultConstructor: Constructor<SchemaAttributeType>? = null
}
