/*
 * Converts Capacity objects to and from JSON objects with three numeric keys, reading and writing
 * the Double values on the reader and writer directly. fromJson tracks in a bitmask which keys
 * appeared. When all three did, it calls the ordinary constructor; otherwise it hands the mask to
 * the cached default-arguments constructor, so missing keys take their declared defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Adapter for Capacity whose three Double fields are read directly, without delegate adapters.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST", "LocalVariableName")
@InternalKotshiApi
public class KotshiCapacityJsonAdapter : NamedJsonAdapter<Capacity>("KotshiJsonAdapter(Capacity)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "CapacityUnits",
      "ReadCapacityUnits",
      "WriteCapacityUnits")

  // Synthetic constructor taking the defaults bitmask, looked up lazily
  @Volatile
  private var defaultConstructor: Constructor<Capacity>? = null

  public override fun toJson(writer: JsonWriter, value: Capacity?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Each property goes through JsonWriter.value, so a null Double is written as a JSON null,
    // which is kept or dropped with its name according to the writer's null-serialization setting.
    writer.name("CapacityUnits").value(value.capacityUnits)
    writer.name("ReadCapacityUnits").value(value.readCapacityUnits)
    writer.name("WriteCapacityUnits").value(value.writeCapacityUnits)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Capacity? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var capacityUnits: Double? = null
    var readCapacityUnits: Double? = null
    var writeCapacityUnits: Double? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is consumed but leaves the variable null, and the bit is still
          // cleared below. The constructor therefore receives null rather than the parameter's
          // default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            capacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            readCapacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            writeCapacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all three bits gives 0xfffffff8. For input containing only ReadCapacityUnits the
    // mask is 0xfffffffd: bits 0 and 2 stay set, so capacityUnits and writeCapacityUnits take
    // their defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      Capacity(
          capacityUnits = capacityUnits,
          readCapacityUnits = readCapacityUnits,
          writeCapacityUnits = writeCapacityUnits
      )
    } else {
      // Boxed Double types match the nullable constructor parameters. Integer.TYPE is the defaults
      // mask, and DefaultConstructorMarker is passed as null.
      val localConstructor: Constructor<Capacity> = this.defaultConstructor ?: Capacity::class.java.getDeclaredConstructor(Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Integer.TYPE, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          capacityUnits,
          readCapacityUnits,
          writeCapacityUnits,
          mask0,
          null
      )
    }
  }
}
