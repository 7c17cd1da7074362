/*
 * Converts ReplicaStatus to and from JSON strings equal to the constant names, with null mapping
 * to JSON null in both directions. Reading compares the string with seven prepared options and
 * throws JsonDataException, naming the accepted values and the reader path, for anything else.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiReplicaStatusJsonAdapter : NamedJsonAdapter<ReplicaStatus>("KotshiJsonAdapter(ReplicaStatus)") {
    /**
     * This order fixes selectString's index: "REGION_DISABLED" gives 5, which fromJson maps to
     * ReplicaStatus.REGION_DISABLED. Reordering one list without the other would swap statuses.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CREATING", "CREATION_FAILED", "UPDATING", "DELETING", "ACTIVE", "REGION_DISABLED", "INACCESSIBLE_ENCRYPTION_CREDENTIALS")

    override fun toJson(writer: JsonWriter, value_: ReplicaStatus?) {
        // Each constant is written as its own name, so CREATION_FAILED becomes the string
        // "CREATION_FAILED".
        when(value_) {
            null -> writer.nullValue()
            ReplicaStatus.CREATING -> writer.value("CREATING")
            ReplicaStatus.CREATION_FAILED -> writer.value("CREATION_FAILED")
            ReplicaStatus.UPDATING -> writer.value("UPDATING")
            ReplicaStatus.DELETING -> writer.value("DELETING")
            ReplicaStatus.ACTIVE -> writer.value("ACTIVE")
            ReplicaStatus.REGION_DISABLED -> writer.value("REGION_DISABLED")
            ReplicaStatus.INACCESSIBLE_ENCRYPTION_CREDENTIALS -> writer.value("INACCESSIBLE_ENCRYPTION_CREDENTIALS")
        }
    }

    override fun fromJson(reader: JsonReader): ReplicaStatus? {
        // JSON null is consumed and returned as a null status instead of failing the match.
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull()
        } else {
            // An unmatched value gives -1 and stays unconsumed, so the nextString in the error
            // message reads it; for example, "PENDING" fails with the list of expected values and
            // the path.
            when(reader.selectString(options)) {
                0 -> ReplicaStatus.CREATING
                1 -> ReplicaStatus.CREATION_FAILED
                2 -> ReplicaStatus.UPDATING
                3 -> ReplicaStatus.DELETING
                4 -> ReplicaStatus.ACTIVE
                5 -> ReplicaStatus.REGION_DISABLED
                6 -> ReplicaStatus.INACCESSIBLE_ENCRYPTION_CREDENTIALS
                else -> throw JsonDataException("Expected one of [CREATING, CREATION_FAILED, UPDATING, DELETING, ACTIVE, REGION_DISABLED, INACCESSIBLE_ENCRYPTION_CREDENTIALS] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
