/*
 * Converts DeletedSecret to and from a JSON object with the keys Name, ARN and DeletionDate.
 * Writing emits the three keys in a fixed order and hands ARN and DeletionDate to adapters that
 * are looked up from the Moshi instance once, at construction. Reading stores each known key in a
 * local, skips unknown keys, and then needs all three to be non-null before it builds the object.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("DEPRECATION")
@InternalKotshiApi
class KotshiDeletedSecretJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeletedSecret>("KotshiJsonAdapter(DeletedSecret)") {
    private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")
    private val deletionDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "DeletionDate")
    /**
     * The index order here (Name 0, ARN 1, DeletionDate 2) must match the branches in fromJson,
     * and selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "ARN", "DeletionDate")

    override fun toJson(writer: JsonWriter, value: DeletedSecret?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Name").value(value.name)
        writer.name("ARN").let { aRNAdapter.toJson(it, value.ARN) }
        writer.name("DeletionDate").let { deletionDateAdapter.toJson(it, value.deletionDate) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DeletedSecret? {
        // A JSON null gives back a null DeletedSecret rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<DeletedSecret>()
        var name: String? = null
        var arn: ARN? = null
        var deletionDate: Timestamp? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null Name is skipped and leaves name null, so the check after the loop reports
                // the field as missing.
                0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else name = reader.nextString()
                1 -> arn = aRNAdapter.fromJson(reader)
                2 -> deletionDate = deletionDateAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown key and its value have to be consumed before the loop can
                    // move on, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every missing field is added to one message before the throw, so a body that lacks both
        // Name and ARN reports both, followed by the reader's path.
        var error: StringBuilder? = null
        if (name == null) error = error.appendNullableError("Name")
        if (arn == null) error = error.appendNullableError("ARN")
        if (deletionDate == null) error = error.appendNullableError("DeletionDate")
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // These assertions cannot fail, because the checks above throw first.
        return DeletedSecret(
            name = name!!,
            ARN = arn!!,
            deletionDate = deletionDate!!
        )
    }
}
