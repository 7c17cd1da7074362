/*
 * Converts AdminCreateUser to and from a JSON object whose keys are capitalised field names.
 * Nested values go through Moshi adapters looked up once in the constructor, while
 * ForceAliasCreation and MessageAction are written and read directly as a boolean and a string.
 * fromJson collects each key into a local nullable variable and checks the required keys only
 * after the whole object is read, so key order in the input does not matter.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.DeliveryMedium
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes AdminCreateUser; UserPoolId and Username are required, and the rest may be
 * absent or null.
 */
@InternalKotshiApi
class KotshiAdminCreateUserJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AdminCreateUser>("KotshiJsonAdapter(AdminCreateUser)") {
    /**
     * Each adapter is looked up once, here, with no qualifier annotations, and is reused on every
     * call.
     */
    private val userPoolIdAdapter: JsonAdapter<UserPoolId> = moshi.adapter(UserPoolId::class.java, emptySet(), "UserPoolId")
    private val usernameAdapter: JsonAdapter<Username> = moshi.adapter(Username::class.java, emptySet(), "Username")
    private val userAttributesAdapter: JsonAdapter<List<AttributeType>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeType::class.java), emptySet(), "UserAttributes")
    private val validationDataAdapter: JsonAdapter<List<AttributeType>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeType::class.java), emptySet(), "ValidationData")
    private val temporaryPasswordAdapter: JsonAdapter<Password> = moshi.adapter(Password::class.java, emptySet(), "TemporaryPassword")
    private val desiredDeliveryMediumsAdapter: JsonAdapter<List<DeliveryMedium>> = moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryMedium::class.java), emptySet(), "DesiredDeliveryMediums")
    private val clientMetadataAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "ClientMetadata")

    /**
     * The positions here are the indices that selectName returns, so branch 0 in fromJson is
     * UserPoolId and branch 8 is ClientMetadata; inserting a key means renumbering every branch
     * after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserPoolId", "Username", "UserAttributes", "ValidationData", "TemporaryPassword", "ForceAliasCreation", "MessageAction", "DesiredDeliveryMediums", "ClientMetadata")

    override fun toJson(writer: JsonWriter, value: AdminCreateUser?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Every key is written on each call, even when its value is null; whether a null field
        // reaches the output depends on the writer's serializeNulls setting, because Moshi drops a
        // name followed by a null when that setting is off.
        writer.beginObject()
        writer.name("UserPoolId")
        userPoolIdAdapter.toJson(writer, value.userPoolId)
        writer.name("Username")
        usernameAdapter.toJson(writer, value.username)
        writer.name("UserAttributes")
        userAttributesAdapter.toJson(writer, value.userAttributes)
        writer.name("ValidationData")
        validationDataAdapter.toJson(writer, value.validationData)
        writer.name("TemporaryPassword")
        temporaryPasswordAdapter.toJson(writer, value.temporaryPassword)
        writer.name("ForceAliasCreation")
        // The value(Boolean?) overload here, and value(String?) below, write a JSON null when
        // given null, so these two fields need no adapter.
        writer.value(value.forceAliasCreation)
        writer.name("MessageAction")
        writer.value(value.messageAction)
        writer.name("DesiredDeliveryMediums")
        desiredDeliveryMediumsAdapter.toJson(writer, value.desiredDeliveryMediums)
        writer.name("ClientMetadata")
        clientMetadataAdapter.toJson(writer, value.clientMetadata)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AdminCreateUser? {
        // A top-level JSON null is consumed by nextNull and returned as a null AdminCreateUser;
        // any other non-object token makes beginObject throw.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var userPoolId: UserPoolId? = null
        var username: Username? = null
        var userAttributes: List<AttributeType>? = null
        var validationData: List<AttributeType>? = null
        var temporaryPassword: Password? = null
        var forceAliasCreation: Boolean? = null
        var messageAction: String? = null
        var desiredDeliveryMediums: List<DeliveryMedium>? = null
        var clientMetadata: Map<String, String>? = null
        reader.beginObject()
        // A key that appears twice keeps its last value, because each branch simply reassigns its
        // variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userPoolId = userPoolIdAdapter.fromJson(reader)
                1 -> username = usernameAdapter.fromJson(reader)
                2 -> userAttributes = userAttributesAdapter.fromJson(reader)
                3 -> validationData = validationDataAdapter.fromJson(reader)
                4 -> temporaryPassword = temporaryPasswordAdapter.fromJson(reader)
                // nextBoolean would throw on a JSON null, so a null token is skipped and stored as
                // null; any other non-boolean token still throws.
                5 -> forceAliasCreation = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextBoolean()
                // The same null guard for a string; nextString also accepts a number token and
                // returns its text, so 5 becomes "5".
                6 -> messageAction = if (reader.peek() == JsonReader.Token.NULL) reader.skipValue().let { null } else reader.nextString()
                7 -> desiredDeliveryMediums = desiredDeliveryMediumsAdapter.fromJson(reader)
                8 -> clientMetadata = clientMetadataAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for an unknown key, and skipping both the name and its
                    // whole value lets extra keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // _missing stays null while both required keys are present; otherwise each missing key is
        // added to it, so a single exception names every gap, for example both UserPoolId and
        // Username when neither was sent.
        var _missing: StringBuilder? = null
        if (userPoolId == null) _missing = _missing.appendNullableError("UserPoolId")
        if (username == null) _missing = _missing.appendNullableError("Username")
        if (_missing != null) {
            throw JsonDataException(_missing.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The !! operators cannot fail here, because the block above has already thrown if either
        // required key is null; the optional fields pass through as read, including null.
        return AdminCreateUser(
            userPoolId = userPoolId!!,
            username = username!!,
            userAttributes = userAttributes,
            validationData = validationData,
            temporaryPassword = temporaryPassword,
            forceAliasCreation = forceAliasCreation,
            messageAction = messageAction,
            desiredDeliveryMediums = desiredDeliveryMediums,
            clientMetadata = clientMetadata
        )
    }
}
