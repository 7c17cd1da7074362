/*
 * Converts GlobalSecondaryIndexUpdates values, which hold optional Create, Delete and Update
 * parts, to and from a JSON object with those three keys. Each part is handled by its own adapter
 * obtained from Moshi at construction, so this class deals only with the surrounding object and
 * with routing keys. Parsing tracks which keys appeared and copies a default
 * GlobalSecondaryIndexUpdates, so a part left out of the JSON keeps its default value.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiGlobalSecondaryIndexUpdatesJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexUpdates>("KotshiJsonAdapter(GlobalSecondaryIndexUpdates)")
    {
  private val globalSecondaryIndexCreateAdapter: JsonAdapter<GlobalSecondaryIndexCreate> =
      moshi.adapter(GlobalSecondaryIndexCreate::class.java)

  private val globalSecondaryIndexDeleteAdapter: JsonAdapter<GlobalSecondaryIndexDelete> =
      moshi.adapter(GlobalSecondaryIndexDelete::class.java)

  private val globalSecondaryIndexUpdateAdapter: JsonAdapter<GlobalSecondaryIndexUpdate> =
      moshi.adapter(GlobalSecondaryIndexUpdate::class.java)

  /**
   * selectName returns 0, 1 or 2 for Create, Delete and Update, in this order, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Create", "Delete", "Update")

  @Suppress("UNCHECKED_CAST")
  override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexUpdates?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    // All three names are written on every call, in a fixed order; how a null part is written is
    // left to that part's adapter.
    writer.beginObject()
    writer.name("Create")
    globalSecondaryIndexCreateAdapter.toJson(writer, value.create)
    writer.name("Delete")
    globalSecondaryIndexDeleteAdapter.toJson(writer, value.delete)
    writer.name("Update")
    globalSecondaryIndexUpdateAdapter.toJson(writer, value.update)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST", "USELESS_CAST")
  override fun fromJson(reader: JsonReader): GlobalSecondaryIndexUpdates? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // The three IsSet flags let the result tell an absent part, which takes the default, apart
    // from one that appeared in the input.
    var Create: GlobalSecondaryIndexCreate? = null
    var CreateIsSet = false
    var Delete: GlobalSecondaryIndexDelete? = null
    var DeleteIsSet = false
    var Update: GlobalSecondaryIndexUpdate? = null
    var UpdateIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Create
        0 -> {
          Create = globalSecondaryIndexCreateAdapter.fromJson(reader)
          CreateIsSet = true
        }
        // Delete
        1 -> {
          Delete = globalSecondaryIndexDeleteAdapter.fromJson(reader)
          DeleteIsSet = true
        }
        // Update
        2 -> {
          Update = globalSecondaryIndexUpdateAdapter.fromJson(reader)
          UpdateIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys outside the three known ones, including differently cased ones such as create,
          // are dropped together with their whole value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"Delete":{...}} sets delete from its adapter, while create and update come from
    // GlobalSecondaryIndexUpdates(), so all three parameters need defaults for this call.
    return GlobalSecondaryIndexUpdates()
        .copy(create=if(CreateIsSet) Create else
        GlobalSecondaryIndexUpdates().create, delete=if(DeleteIsSet) Delete else
        GlobalSecondaryIndexUpdates().delete, update=if(UpdateIsSet) Update else
        GlobalSecondaryIndexUpdates().update)
  }
}
