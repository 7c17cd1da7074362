/*
 * Converts a Model to and from a JSON object with Moshi, writing its seven properties under fixed
 * keys and reading them back by matching key names against a prebuilt options table. Each nested
 * value goes through a JsonAdapter that is taken from the Moshi instance at construction, so the
 * adapters registered for ObjectId, ObjectType, Timestamp, OpenAIOrg and the Permission list
 * decide the inner format. Reading accepts keys in any order and skips unknown ones. It then
 * checks that id, object, created and owned_by were present and non-null before it builds the
 * Model.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.openai.ObjectId
import org.pelterex.connect.openai.ObjectType
import org.pelterex.connect.openai.OpenAIOrg
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiModelJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Model>("KotshiJsonAdapter(Model)") {
  /**
   * Each adapter is looked up once per instance of this class, and the trailing string names the
   * property for Moshi's lookup.
   */
  private val idAdapter: JsonAdapter<ObjectId> = moshi.adapter(ObjectId::class.java, emptySet(), "id")
  private val objectTypeAdapter: JsonAdapter<ObjectType> = moshi.adapter(ObjectType::class.java, emptySet(),
      "objectType")
  private val createdAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "created")
  private val owned_byAdapter: JsonAdapter<OpenAIOrg> = moshi.adapter(OpenAIOrg::class.java, emptySet(),
      "owned_by")
  private val permissionAdapter: JsonAdapter<List<Permission>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Permission::class.java), emptySet(), "permission")
  private val rootAdapter: JsonAdapter<ObjectId> = moshi.adapter(ObjectId::class.java, emptySet(), "root")
  /**
   * parent has no concrete type, so Moshi's Any adapter reads whatever plain JSON shape appears
   * (map, list, string, number, boolean or null) and writes it back through the same adapter.
   */
  private val parentAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "parent")

  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson
   * depend on this exact order; the JSON key is object while the property is objectType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "object", "created", "owned_by", "permission",
      "root", "parent")

  public override fun toJson(writer: JsonWriter, `value`: Model?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Keys are written in a fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("object")
    objectTypeAdapter.toJson(writer, value.objectType)
    writer.name("created")
    createdAdapter.toJson(writer, value.created)
    writer.name("owned_by")
    owned_byAdapter.toJson(writer, value.owned_by)
    writer.name("permission")
    permissionAdapter.toJson(writer, value.permission)
    writer.name("root")
    rootAdapter.toJson(writer, value.root)
    writer.name("parent")
    parentAdapter.toJson(writer, value.parent)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Model? {
    // A JSON null yields a null Model rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Model>()
    }

    // Locals start as null so a missing key can be detected after the loop; a key that is present
    // with a null value also leaves its local null.
    var id: ObjectId? = null
    var objectType: ObjectType? = null
    var created: Timestamp? = null
    var owned_by: OpenAIOrg? = null
    var permission: List<Permission>? = null
    var root: ObjectId? = null
    var parent: Any? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key gives -1, and both its name and its value are skipped; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> objectType = objectTypeAdapter.fromJson(reader)
        2 -> created = createdAdapter.fromJson(reader)
        3 -> owned_by = owned_byAdapter.fromJson(reader)
        4 -> permission = permissionAdapter.fromJson(reader)
        5 -> root = rootAdapter.fromJson(reader)
        6 -> parent = parentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Every missing required field appends to one builder, so a single exception names all of
    // them; if both id and owned_by are missing, one message lists both.
    var errorBuilder: StringBuilder? = null
    if (id == null) {
      errorBuilder = errorBuilder.appendNullableError("id")
    }
    if (objectType == null) {
      errorBuilder = errorBuilder.appendNullableError("objectType", "object")
    }
    if (created == null) {
      errorBuilder = errorBuilder.appendNullableError("created")
    }
    if (owned_by == null) {
      errorBuilder = errorBuilder.appendNullableError("owned_by")
    }
    if (errorBuilder != null) {
      // reader.path is read after endObject, so it locates the object that was just consumed.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The !! assertions cannot fail, because the checks above throw for any null required value;
    // permission, root and parent stay nullable.
    return Model(
        id = id!!,
        objectType = objectType!!,
        created = created!!,
        owned_by = owned_by!!,
        permission = permission,
        root = root,
        parent = parent
    )
  }
}
