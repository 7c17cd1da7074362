/*
 * Converts a ScheduleGroup to and from a JSON object with capitalised keys. Each of its five
 * members is delegated to an adapter obtained from Moshi at construction: ARN, ScheduleGroupName,
 * Timestamp for both dates, and ScheduleGroupState. toJson writes all five names in a fixed order
 * and leaves each value, including null, to its delegate. fromJson collects members in any order
 * and skips unknown keys. It then requires Arn and Name, reports every missing one in a single
 * JsonDataException, and builds the object; the two dates and the state may remain null.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiScheduleGroupJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ScheduleGroup>("KotshiJsonAdapter(ScheduleGroup)") {
    private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")
    private val nameAdapter: JsonAdapter<ScheduleGroupName> = moshi.adapter(ScheduleGroupName::class.java, emptySet(), "name")
    /**
     * The two date fields hold separate adapters for the same Timestamp class, each looked up
     * under its own property name.
     */
    private val creationDateAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java, emptySet(), "creationDate")
    private val lastModifiedDateAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java, emptySet(), "lastModifiedDate")
    private val stateAdapter: JsonAdapter<ScheduleGroupState?> = moshi.adapter(ScheduleGroupState::class.java, emptySet(), "state")
    /**
     * Each name's position is its index in fromJson's branches. Reordering this list without
     * reordering the branches would store values in the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Arn", "Name", "CreationDate", "LastModifiedDate", "State")


    override fun toJson(writer: JsonWriter, value: ScheduleGroup?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().apply {
            name("Arn")
            arnAdapter.toJson(this, value.arn)
            name("Name")
            nameAdapter.toJson(this, value.name)
            name("CreationDate")
            creationDateAdapter.toJson(this, value.creationDate)
            name("LastModifiedDate")
            lastModifiedDateAdapter.toJson(this, value.lastModifiedDate)
            name("State")
            stateAdapter.toJson(this, value.state)

        }.endObject()

    }

    override fun fromJson(reader: JsonReader): ScheduleGroup? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // nextNull consumes the null token; its type argument is inferred from the return
            // type.
            return reader.nextNull()
        }
        var arn: ARN? = null
        var name: ScheduleGroupName? = null
        var creationDate: Timestamp? = null
        var lastModifiedDate: Timestamp? = null
        var state: ScheduleGroupState? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Later duplicates of a key overwrite earlier ones. A delegate returning null for
                // Arn or Name leaves that variable null, so the required check below still catches
                // it.
                0 -> arn = arnAdapter.fromJson(reader)
                1 -> name = nameAdapter.fromJson(reader)
                2 -> creationDate = creationDateAdapter.fromJson(reader)
                3 -> lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
                4 -> state = stateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Errors accumulate in one builder. If both Arn and Name are missing, both are appended
        // and a single exception reports them together. Each call passes the Kotlin property name
        // first and the JSON key second.
        if (arn == null) {
            errorBuilder = errorBuilder.appendNullableError("arn", "Arn")
        }
        if (name == null) {
            errorBuilder = errorBuilder.appendNullableError("name", "Name")
        }
        if (errorBuilder != null) {
            // The path is taken after endObject, so it identifies where this group object sits in
            // the document.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Both !! operators are reached only when the checks above found arn and name non-null.
        return ScheduleGroup(
            arn = arn!!, name = name!!, creationDate = creationDate, lastModifiedDate = lastModifiedDate, state = state
        )
    }
}
