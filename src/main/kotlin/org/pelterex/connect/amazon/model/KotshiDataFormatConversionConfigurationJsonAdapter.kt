/*
 * Converts DataFormatConversionConfiguration to and from a JSON object with four keys, handing the
 * three nested objects to adapters obtained from the supplied Moshi instance. fromJson reads the
 * keys in any order and records which ones appeared in a bitmask. When all four appear it calls
 * the primary constructor. Otherwise it passes the mask to Kotlin's synthetic default-argument
 * constructor, found by reflection and cached, so missing keys take their declared defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
@Suppress(
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION",
    "DEPRECATION"
)
public class KotshiDataFormatConversionConfigurationJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<DataFormatConversionConfiguration>("KotshiJsonAdapter(DataFormatConversionConfiguration)") {
    private val inputFormatConfigurationAdapter: JsonAdapter<InputFormatConfiguration> =
        moshi.adapter(InputFormatConfiguration::class.java, emptySet(), "InputFormatConfiguration")

    private val outputFormatConfigurationAdapter: JsonAdapter<OutputFormatConfiguration> =
        moshi.adapter(OutputFormatConfiguration::class.java, emptySet(), "OutputFormatConfiguration")

    private val schemaConfigurationAdapter: JsonAdapter<SchemaConfiguration> =
        moshi.adapter(SchemaConfiguration::class.java, emptySet(), "SchemaConfiguration")

    /**
     * The position of each name in this list is the index that selectName returns. The when
     * branches 0 to 3 in fromJson and the bit each branch clears both depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Enabled",
        "InputFormatConfiguration",
        "OutputFormatConfiguration",
        "SchemaConfiguration"
    )

    @Volatile
    private var defaultConstructor: Constructor<DataFormatConversionConfiguration>? = null

    /**
     * Every call writes all four names in a fixed order and delegates each nested value to its own
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: DataFormatConversionConfiguration?): Unit = value.let { it ->
        if (it == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("Enabled")
            writer.value(it.enabled)
            writer.name("InputFormatConfiguration")
            inputFormatConfigurationAdapter.toJson(writer, it.inputFormatConfiguration)
            writer.name("OutputFormatConfiguration")
            outputFormatConfigurationAdapter.toJson(writer, it.outputFormatConfiguration)
            writer.name("SchemaConfiguration")
            schemaConfigurationAdapter.toJson(writer, it.schemaConfiguration)
            writer.endObject()
        }
    }


    override fun fromJson(reader: JsonReader): DataFormatConversionConfiguration? {
        // A JSON null is consumed and returned as a null result, with no object built.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The mask starts with every bit set. Each recognised key clears its own bit: Enabled 0x1,
        // InputFormatConfiguration 0x2, OutputFormatConfiguration 0x4, SchemaConfiguration 0x8. A
        // bit that is still set marks a key absent from the input.
        var bitmask = -1
        var enabled: Boolean? = null
        var inputFormatConfiguration: InputFormatConfiguration? = null
        var outputFormatConfiguration: OutputFormatConfiguration? = null
        var schemaConfiguration: SchemaConfiguration? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is consumed and stored as null. Its bit is still cleared,
                    // so the constructor receives null rather than the property's default.
                    enabled = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        null
                    } else {
                        reader.nextBoolean()
                    }
                    bitmask = bitmask and 0x1.inv()
                }
                1 -> {
                    inputFormatConfiguration = inputFormatConfigurationAdapter.fromJson(reader)
                    bitmask = bitmask and 0x2.inv()
                }
                2 -> {
                    outputFormatConfiguration = outputFormatConfigurationAdapter.fromJson(reader)
                    bitmask = bitmask and 0x4.inv()
                }
                3 -> {
                    schemaConfiguration = schemaConfigurationAdapter.fromJson(reader)
                    bitmask = bitmask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // The mask equals ~0xF only when all four keys were seen, so every value can go straight
        // to the primary constructor.
        return if (bitmask == 0xF.inv()) {
            @Suppress("UNCHECKED_CAST")
            DataFormatConversionConfiguration(
                enabled,
                inputFormatConfiguration,
                outputFormatConfiguration,
                schemaConfiguration
            )
        } else {
            // For each set bit, Kotlin's synthetic constructor uses that parameter's declared
            // default instead of the value passed in. For example, input holding only Enabled and
            // SchemaConfiguration gives -1 & ~0x1 & ~0x8, which leaves 0x2 and 0x4 set, so both
            // format configurations take their defaults.
            val localConstructor = this.defaultConstructor ?: DataFormatConversionConfiguration::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                InputFormatConfiguration::class.java,
                OutputFormatConfiguration::class.java,
                SchemaConfiguration::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )
                .also { this.defaultConstructor = it }
            // The final null fills the DefaultConstructorMarker parameter.
            localConstructor.newInstance(
                enabled,
                inputFormatConfiguration,
                outputFormatConfiguration,
                schemaConfiguration,
                bitmask,
                null
            )
        }
    }
}
