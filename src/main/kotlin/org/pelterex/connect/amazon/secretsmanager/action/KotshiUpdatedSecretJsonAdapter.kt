/*
 * Converts UpdatedSecret to and from a JSON object with the keys ARN, Name and VersionId, using
 * Moshi adapters resolved once at construction for the ARN and VersionId values and reading Name
 * as a plain string. fromJson collects fields in any order and rejects input lacking ARN or Name.
 * It then builds the object directly, or, when VersionId was absent, through a cached reflective
 * constructor that lets the class's default for that property apply.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiUpdatedSecretJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdatedSecret>("KotshiJsonAdapter(UpdatedSecret)") {
    private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")
    private val versionIdAdapter: JsonAdapter<VersionId> = moshi.adapter(VersionId::class.java, emptySet(), "VersionId")

    /**
     * selectName returns the index of a matched key in this order (0 ARN, 1 Name, 2 VersionId) or
     * -1 for any other key, and the when branches in fromJson switch on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ARN", "Name", "VersionId")

    /**
     * Filled on the first fromJson call that needs it and reused afterwards; two threads racing on
     * that first call may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UpdatedSecret>? = null

    override fun toJson(writer: JsonWriter, value: UpdatedSecret?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("ARN")
        arnAdapter.toJson(writer, value.ARN)
        writer.name("Name")
        writer.value(value.name)
        writer.name("VersionId")
        versionIdAdapter.toJson(writer, value.versionId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdatedSecret? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Each set bit marks a constructor parameter to be left at its default. All bits start
        // set, and only bit 2 (value 4, the third parameter, VersionId) is ever cleared, since ARN
        // and Name must be supplied.
        var bitmask0 = -1

        var arn: ARN? = null
        var name: String? = null
        var versionId: VersionId? = null
      
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    arn = arnAdapter.fromJson(reader)
                }
                1 -> {
                    // An explicit null Name is consumed and left null, so it ends in the same
                    // missing-field error as an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                      reader.skipValue()
                    } else {
                      name = reader.nextString()
                    }
                }
                2 -> {
                    versionId = versionIdAdapter.fromJson(reader)
                    bitmask0 = bitmask0 and 4.inv()
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var error: StringBuilder? = null
        if (arn == null) {
            error = error.appendNullableError("ARN")
        }
        if (name == null) {
            error = error.appendNullableError("Name")
        }
  
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }

        var result: UpdatedSecret? = null
        // Example: with VersionId read, -1 and 4.inv() gives 4.inv(), so the ordinary constructor
        // runs; without it the mask stays -1 and the reflective path asks for VersionId's default.
        if (bitmask0 == 4.inv()) {
            result = UpdatedSecret(
                ARN = arn!!,
                name = name!!,
                versionId = versionId
            )
      
        } else {
            // Reflectively invoke the synthetic constructor
            if (constructorRef == null) {
                constructorRef = UpdatedSecret::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, VersionId::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            }
            result = constructorRef!!.newInstance(arn, name, versionId, bitmask0, null)
        }
        return result
    }
}
