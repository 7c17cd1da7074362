/*
 * Converts GlobalSecondaryIndexUpdates objects to and from JSON objects with the keys "Create",
 * "Delete" and "Update", using one nested adapter per property taken from the given Moshi
 * instance. Writing always emits all three keys in that order. Reading clears one mask bit for
 * each key it finds. When all three keys are present, the primary constructor is called. Otherwise
 * a cached, reflectively found default-argument constructor lets the missing properties fall back
 * to their defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiGlobalSecondaryIndexUpdatesJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<GlobalSecondaryIndexUpdates>("KotshiJsonAdapter(GlobalSecondaryIndexUpdates)") {
  private val createAdapter: JsonAdapter<GlobalSecondaryIndexCreate> = moshi.adapter(GlobalSecondaryIndexCreate::class.java, emptySet(), "Create")

  private val deleteAdapter: JsonAdapter<GlobalSecondaryIndexDelete> = moshi.adapter(GlobalSecondaryIndexDelete::class.java, emptySet(), "Delete")

  private val updateAdapter: JsonAdapter<GlobalSecondaryIndexUpdate> = moshi.adapter(GlobalSecondaryIndexUpdate::class.java, emptySet(), "Update")

  /**
   * Index order is significant: 0, 1 and 2 from selectName select the Create, Delete and Update
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Create", "Delete", "Update")

  @Volatile
  private var constructorRef: Constructor<GlobalSecondaryIndexUpdates>? = null

  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexUpdates?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Each name is written before its value; the nested adapter decides how a null property is
    // written.
    writer.name("Create")
    createAdapter.toJson(writer, value.create)
    writer.name("Delete")
    deleteAdapter.toJson(writer, value.delete)
    writer.name("Update")
    updateAdapter.toJson(writer, value.update)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexUpdates? {
    var create: GlobalSecondaryIndexCreate? = null
    var delete: GlobalSecondaryIndexDelete? = null
    var update: GlobalSecondaryIndexUpdate? = null
    // Bits 0, 1 and 2 stand for create, delete and update; a set bit asks the constructor to use
    // that parameter's default.
    var mask0 = -1
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GlobalSecondaryIndexUpdates>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          create = createAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          delete = deleteAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          update = updateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // An unrecognised key is skipped along with its value, so extra fields in the input do
          // not cause an error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from -1 and clearing bits 0 to 2 gives 0xfffffff8; any other value means at least
    // one key was absent, for example 0xfffffffa when only "Delete" was missing.
    if (mask0 == 0xfffffff8.toInt()) {
      return GlobalSecondaryIndexUpdates(create, delete, update)
    } else {
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter list matches Kotlin's default-argument constructor: the three properties,
        // then the Int mask and the DefaultConstructorMarker.
        val parameterTypes = arrayOf(GlobalSecondaryIndexCreate::class.java, GlobalSecondaryIndexDelete::class.java,
            GlobalSecondaryIndexUpdate::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        localConstructor = GlobalSecondaryIndexUpdates::class.java.getDeclaredConstructor(*parameterTypes)
        this.constructorRef = localConstructor
      }
      // Absent properties are passed as null, but their still-set mask bits make the constructor
      // substitute the defaults.
      val instance = localConstructor.newInstance(create, delete, update, mask0, null)
      return instance
    }
  }
}
