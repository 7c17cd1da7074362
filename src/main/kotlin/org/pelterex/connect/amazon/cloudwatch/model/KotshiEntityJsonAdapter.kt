/*
 * Converts Entity values to and from JSON objects with two map members. Attributes is a map from
 * String to String, while KeyAttributes is keyed by KeyAttributeKey, and converting those keys is
 * left to the Moshi adapter obtained for that map type. fromJson clears bit 0 or bit 1 of mask0
 * when Attributes or KeyAttributes is read. With both bits cleared (-4) it calls the constructor
 * directly; otherwise it uses a cached reflective default-argument constructor so the absent
 * member gets its default. For example, an object with only Attributes leaves mask0 at -2, and
 * KeyAttributes is then defaulted.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEntityJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Entity>("KotshiJsonAdapter(Entity)") {
    /**
     * Both delegates are resolved from the Moshi instance once, when this adapter is built, and
     * reused by every toJson and fromJson call.
     */
    private val attributesAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "Attributes")

    private val keyAttributesAdapter: JsonAdapter<Map<KeyAttributeKey, String>?> = moshi.adapter<Map<KeyAttributeKey, String>?>(Types.newParameterizedType(Map::class.java, KeyAttributeKey::class.java, String::class.java), emptySet(), "KeyAttributes")

    /**
     * Index 0 is Attributes and index 1 is KeyAttributes, and these indexes pick both the branch
     * and the mask bit in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Attributes", "KeyAttributes")

    /**
     * Holds the synthetic default-argument constructor after its first lookup, and is only needed
     * when a member is missing.
     */
    @Volatile
    private var defaultConstructor: Constructor<Entity>? = null

    /**
     * Both members are always named in the output, and any null map value is handed to the
     * delegate to write.
     */
    override fun toJson(writer: JsonWriter, value: Entity?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Attributes")
        attributesAdapter.toJson(writer, value.attributes)
        writer.name("KeyAttributes")
        keyAttributesAdapter.toJson(writer, value.keyAttributes)
        writer.endObject()
    }

    /**
     * A JSON null returns a null Entity; any other token must start an object.
     */
    override fun fromJson(reader: JsonReader): Entity? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var attributes: Map<String, String>? = null
        var keyAttributes: Map<KeyAttributeKey, String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The delegate reads the map and receives a JSON null too, and in that case
                    // the bit is still cleared, so null reaches the constructor rather than the
                    // default.
                    attributes = attributesAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    keyAttributes = keyAttributesAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Members other than the two known names are skipped without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties were present, so no constructor defaults are needed
        return when (mask0) {
            -4 -> Entity(attributes, keyAttributes)
            else -> {
                // Reached when one or both members were absent. The reflected constructor is
                // cached for later calls.
                var localConstructor = this.defaultConstructor
                if (localConstructor == null) {
                    // The lookup must list the two Map parameters followed by the Int mask and the
                    // DefaultConstructorMarker, matching Entity's constructor.
                    localConstructor = Entity::class.java.getDeclaredConstructor(Map::class.java, Map::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    this.defaultConstructor = localConstructor
                }
                // A set bit in mask0 tells the synthetic constructor to use the default for that
                // parameter, and the null fills the DefaultConstructorMarker slot.
                localConstructor.newInstance(attributes, keyAttributes, mask0, null)
            }
        }
    }
}
