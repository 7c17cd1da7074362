/*
 * Converts TableStatus to and from JSON strings spelled exactly like the constants. Writing uses a
 * when over the enum, and reading uses a fixed option table. JSON null passes through as null both
 * ways, and any unknown string fails with a JsonDataException rather than falling back to a
 * default.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTableStatusJsonAdapter : NamedJsonAdapter<TableStatus>("KotshiJsonAdapter(TableStatus)") {
    /**
     * Positions in this list must match the indexes 0 to 6 in fromJson, because selectString
     * returns the position of the matching string. Reordering one without the other would map
     * statuses wrongly.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CREATING", "UPDATING", "DELETING", "ACTIVE", "INACCESSIBLE_ENCRYPTION_CREDENTIALS", "ARCHIVING", "ARCHIVED")

    override fun toJson(writer: JsonWriter, value_: TableStatus?) {
        when(value_) {
            null -> writer.nullValue()
            TableStatus.CREATING -> writer.value("CREATING")
            TableStatus.UPDATING -> writer.value("UPDATING")
            TableStatus.DELETING -> writer.value("DELETING")
            TableStatus.ACTIVE -> writer.value("ACTIVE")
            TableStatus.INACCESSIBLE_ENCRYPTION_CREDENTIALS -> writer.value("INACCESSIBLE_ENCRYPTION_CREDENTIALS")
            TableStatus.ARCHIVING -> writer.value("ARCHIVING")
            TableStatus.ARCHIVED -> writer.value("ARCHIVED")
        }
    }

    override fun fromJson(reader: JsonReader): TableStatus? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // On no match selectString returns -1 and leaves the string unread. That is why the
            // error branch can still call nextString to quote the bad value, such as PAUSED,
            // together with its path.
            when(reader.selectString(options)) {
                0 -> TableStatus.CREATING
                1 -> TableStatus.UPDATING
                2 -> TableStatus.DELETING
                3 -> TableStatus.ACTIVE
                4 -> TableStatus.INACCESSIBLE_ENCRYPTION_CREDENTIALS
                5 -> TableStatus.ARCHIVING
                6 -> TableStatus.ARCHIVED
                else -> throw JsonDataException("Expected one of [CREATING, UPDATING, DELETING, ACTIVE, INACCESSIBLE_ENCRYPTION_CREDENTIALS, ARCHIVING, ARCHIVED] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
