/*
 * Converts Model to and from a JSON object with the keys id, object, owned_by and permission,
 * where the object key maps to the objectType property. Each value goes through an adapter from
 * the Moshi instance, and permission is read as a list of string-keyed maps. Reading requires id,
 * object and owned_by, and one JsonDataException reports every one of them that is missing or
 * null. Permission is optional and is tracked in a bit mask that selects the primary constructor
 * or a cached defaults constructor.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.lmstudio.ObjectId
import org.pelterex.connect.lmstudio.ObjectType
import org.pelterex.connect.lmstudio.Org
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiModelJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Model>("KotshiJsonAdapter(Model)") {
  private val idAdapter: JsonAdapter<ObjectId> = moshi.adapter<ObjectId>(ObjectId::class.java, emptySet(), "id")
  
  private val objectTypeAdapter: JsonAdapter<ObjectType> = moshi.adapter<ObjectType>(ObjectType::class.java, emptySet(), "objectType")
  
  private val owned_byAdapter: JsonAdapter<Org> = moshi.adapter<Org>(Org::class.java, emptySet(), "owned_by")
  
  /**
   * Map values are typed as Object, so their shape comes from whatever adapter Moshi supplies for
   * Object rather than from a fixed model.
   */
  private val permissionAdapter: JsonAdapter<List<Map<String, Any>>> = moshi.adapter<List<Map<String, Any>>>(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Object::class.java)), emptySet(), "permission")
  
  private val options: JsonReader.Options = JsonReader.Options.of("id", "object", "owned_by", "permission")
  
  @Volatile
  private var defaultConstructor: Constructor<Model>? = null
  
  override fun toJson(writer: JsonWriter, value_: Model?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("object")
    objectTypeAdapter.toJson(writer, value_.objectType)
    writer.name("owned_by")
    owned_byAdapter.toJson(writer, value_.owned_by)
    writer.name("permission")
    permissionAdapter.toJson(writer, value_.permission)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): Model? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Model>()
    }
    
    var id: ObjectId? = null
    var objectType: ObjectType? = null
    var owned_by: Org? = null
    var permission: List<Map<String, Any>>? = null
    // Only bit 3, for permission, is ever cleared. The required properties keep their bits set and
    // are validated by the null checks after the object ends.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = idAdapter.fromJson(reader)
        }
        1 -> {
          objectType = objectTypeAdapter.fromJson(reader)
        }
        2 -> {
          owned_by = owned_byAdapter.fromJson(reader)
        }
        3 -> {
          permission = permissionAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          // Keys outside the four in options are skipped with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    
    // Each failed check appends to the same builder. With id and owned_by both absent, one message
    // names both before the reader path is added.
    var errorBuilder: StringBuilder? = null
    if (id == null) {
      errorBuilder = errorBuilder.appendNullableError("id")
    } 
    if (objectType == null) {
      // The JSON key is passed as well because it differs from the property name.
      errorBuilder = errorBuilder.appendNullableError("objectType", "object")
    } 
    if (owned_by == null) {
      errorBuilder = errorBuilder.appendNullableError("owned_by")
    } 
    
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    
    // All optional properties present: call the primary constructor, otherwise the defaults constructor with the mask
    val result = if (mask == -9) {
      // Clearing bit 3 of -1 gives -9, so this branch runs only when permission appeared, even as
      // an explicit null.
      Model(
          id = id!!,
          objectType = objectType!!,
          owned_by = owned_by!!,
          permission = permission
      )
    } else {
      // When permission is absent, the mask stays -1 and the defaults constructor supplies its
      // default. The lookup is cached in the volatile field for later calls.
      @Suppress("DEPRECATION")
      val localConstructor = defaultConstructor ?: Model::class.java.getDeclaredConstructor(ObjectId::class.java, ObjectType::class.java, Org::class.java, List::class.java, kotlin.Int::class.javaPrimitiveType!!, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(
          /* id = */ id,
          /* objectType = */ objectType,
          /* owned_by = */ owned_by,
          /* permission = */ permission,
          /* mask_ = */ mask,
          /* DefaultConstructorMarker = */ null
      )
    }
    
    return result
  }
}
