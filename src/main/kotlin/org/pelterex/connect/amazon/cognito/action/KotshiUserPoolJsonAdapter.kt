/*
 * Converts UserPool values to and from JSON objects with six keys: CreationDate, Id, LambdaConfig,
 * LastModifiedDate, Name and Status. Each structured value goes through a Moshi adapter for its
 * type, while Status is read and written directly as a string. Reading accepts keys in any order
 * and skips unknown ones. CreationDate, Id and Name must end up non-null, while the other three
 * may be absent or null. Any missing required key makes fromJson throw a JsonDataException that
 * names all of them together.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.cognito.model.LambdaConfig
import org.pelterex.connect.amazon.cognito.model.PoolName
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiUserPoolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UserPool>("KotshiJsonAdapter(UserPool)") {
    /**
     * CreationDate and LastModifiedDate share the Timestamp type, but each gets its own adapter
     * field from Moshi.
     */
    private val creationDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "CreationDate")
    private val idAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "Id")
    private val lambdaConfigAdapter: JsonAdapter<LambdaConfig> = moshi.adapter(LambdaConfig::class.java, emptySet(), "LambdaConfig")
    private val lastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "LastModifiedDate")
    private val nameAdapter: JsonAdapter<PoolName> = moshi.adapter(PoolName::class.java, emptySet(), "Name")

    /**
     * Branch numbers 0 to 5 in fromJson follow this order, so adding or moving a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CreationDate", "Id", "LambdaConfig", "LastModifiedDate", "Name", "Status")

    override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.cognito.action.UserPool?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Keys are written in a fixed order for every value, and the optional fields are written
        // even when their value is null.
        writer.beginObject()
        writer.name("CreationDate")
        creationDateAdapter.toJson(writer, value.creationDate)
        writer.name("Id")
        idAdapter.toJson(writer, value.id)
        writer.name("LambdaConfig")
        lambdaConfigAdapter.toJson(writer, value.lambdaConfig)
        writer.name("LastModifiedDate")
        lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("Status")
        // Status goes out as a plain JSON string, or as a null value when unset.
        writer.value(value.status)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.cognito.action.UserPool? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var creationDate : Timestamp? = null
        var id : UserPoolId? = null
        var lambdaConfig : LambdaConfig? = null
        var lastModifiedDate : Timestamp? = null
        var name : PoolName? = null
        var status : String? = null
        var _missing : StringBuilder? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // creationDate
                    creationDate = creationDateAdapter.fromJson(reader)
                }

                1 -> { // id
                    id = idAdapter.fromJson(reader)
                }

                2 -> { // lambdaConfig
                    lambdaConfig = lambdaConfigAdapter.fromJson(reader)
                }

                3 -> { // lastModifiedDate
                    lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
                }

                4 -> { // name
                    name = nameAdapter.fromJson(reader)
                }

                5 -> { // status
                    // An explicit null for Status is consumed and leaves status null, which is
                    // accepted because Status is optional.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        status = reader.nextString()
                    }
                }

                -1 -> { // Unknown name, skip it
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the three required fields are checked here. For example, an object holding just Id
        // yields a message naming CreationDate and Name, in that order.
        if (creationDate == null) _missing = _missing.appendNullableError("CreationDate")
        if (id == null) _missing = _missing.appendNullableError("Id")
        if (name == null) _missing = _missing.appendNullableError("Name")

        return if (_missing == null) {
            org.pelterex.connect.amazon.cognito.action.UserPool(
                creationDate = creationDate!!,
                id = id!!,
                lambdaConfig = lambdaConfig,
                lastModifiedDate = lastModifiedDate,
                name = name!!,
                status = status
            ) 
        } else {
            // The message lists every missing name, followed by the reader path taken after
            // endObject, which points at this pool object.
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
    }

}
