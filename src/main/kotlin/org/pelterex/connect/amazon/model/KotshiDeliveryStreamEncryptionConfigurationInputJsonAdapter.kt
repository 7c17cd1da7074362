/*
 * Converts DeliveryStreamEncryptionConfigurationInput to and from a JSON object with the keys
 * KeyType and KeyARN. KeyType is required: if it is missing or null after the object is read,
 * fromJson throws a JsonDataException naming the field and the reader's path. KeyARN is optional
 * and tracked in a bitmask. When KeyARN is absent, the cached synthetic default-argument
 * constructor applies its default; otherwise the primary constructor is called.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "DEPRECATION"
)
public class KotshiDeliveryStreamEncryptionConfigurationInputJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<DeliveryStreamEncryptionConfigurationInput>("KotshiJsonAdapter(DeliveryStreamEncryptionConfigurationInput)") {
    private val keyTypeAdapter: JsonAdapter<KeyType> =
        moshi.adapter(KeyType::class.java, emptySet(), "KeyType")

    private val nullableARNAdapter: JsonAdapter<ARN?> =
        moshi.adapter(ARN::class.java, emptySet(), "KeyARN")

    /**
     * The index order here, KeyType as 0 and KeyARN as 1, drives the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "KeyType",
        "KeyARN"
    )

    @Volatile
    private var defaultConstructor: Constructor<DeliveryStreamEncryptionConfigurationInput>? =
        null

    /**
     * Both names are always written, KeyType first.
     */
    override fun toJson(writer: JsonWriter, value: DeliveryStreamEncryptionConfigurationInput?): Unit =
        value.let { it ->
            if (it == null) {
                writer.nullValue()
            } else {
                writer.beginObject()
                writer.name("KeyType")
                keyTypeAdapter.toJson(writer, it.keyType)
                writer.name("KeyARN")
                nullableARNAdapter.toJson(writer, it.keyARN)
                writer.endObject()
            }
        }


    override fun fromJson(reader: JsonReader): DeliveryStreamEncryptionConfigurationInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var bitmask = -1
        var keyType: KeyType? = null
        var keyARN: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // KeyType clears no bit because its presence is checked after the loop
                    // instead. A missing key and an explicit null both end in the exception below.
                    keyType = keyTypeAdapter.fromJson(reader)
                }
                1 -> {
                    keyARN = nullableARNAdapter.fromJson(reader)
                    // Bit 0x2 matches KeyARN's second position in the constructor. It is cleared
                    // even when the value read is null, so an explicit null is passed through
                    // rather than replaced by the default.
                    bitmask = bitmask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Collects the message for missing required fields and stays null when nothing is missing.
        var messageBuilder: StringBuilder? = null
        if (keyType == null) {
            messageBuilder = messageBuilder.appendNullableError("KeyType"
            )
        }
        // The message gets the reader's path and is thrown, so no instance is ever created without
        // a KeyType.
        messageBuilder?.let {
            it.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(it.toString())
        }
        // The mask equals ~0x2 exactly when the KeyARN key appeared.
        return if (bitmask == 0x2.inv()) {
            @Suppress("UNCHECKED_CAST")
            DeliveryStreamEncryptionConfigurationInput(
                keyType!!,
                keyARN
            )
        } else {
            // Used when KeyARN was absent, so its Kotlin default applies; the keyType null check
            // above already guarantees KeyType.
            val localConstructor = this.defaultConstructor ?: DeliveryStreamEncryptionConfigurationInput::class.java.getDeclaredConstructor(
                KeyType::class.java,
                ARN::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )
                .also { this.defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                keyType,
                keyARN,
                bitmask,
                null
            )
        }
    }
}
