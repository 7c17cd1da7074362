/*
 * Converts UpdatedSecretValue to and from a JSON object with the keys ARN, Name, VersionId and
 * VersionStages, delegating ARN, VersionId and the string list to Moshi adapters resolved once in
 * the constructor. fromJson reads keys in any order and skips unknown ones. It fails with one
 * message naming every missing or null required field (ARN, Name) plus the reader path. Otherwise
 * it builds the object directly when both optional keys were present, or through a reflectively
 * found constructor that fills absent ones with defaults.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiUpdatedSecretValueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdatedSecretValue>("KotshiJsonAdapter(UpdatedSecretValue)") {
    private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "ARN")
    private val versionIdAdapter: JsonAdapter<VersionId> = moshi.adapter(VersionId::class.java, emptySet(), "VersionId")
    /**
     * Requested as a parameterized List<String> type so Moshi resolves an adapter for the element
     * type rather than for a raw list.
     */
    private val versionStagesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "VersionStages")

    private val options: JsonReader.Options = JsonReader.Options.of("ARN", "Name", "VersionId", "VersionStages")

    @Volatile
    private var constructorRef: Constructor<UpdatedSecretValue>? = null

    override fun toJson(writer: JsonWriter, value: UpdatedSecretValue?) {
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
        writer.name("VersionStages")
        versionStagesAdapter.toJson(writer, value.versionStages)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdatedSecretValue? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Bit 2 (value 4) tracks VersionId and bit 3 (value 8) tracks VersionStages; a bit still
        // set when building means that parameter takes its default.
        var bitmask0 = -1

        var arn: ARN? = null
        var name: String? = null
        var versionId: VersionId? = null
        var versionStages: List<String>? = null
      
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    arn = arnAdapter.fromJson(reader)
                }
                1 -> {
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
                3 -> {
                    versionStages = versionStagesAdapter.fromJson(reader)
                    bitmask0 = bitmask0 and 8.inv()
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
        // Both checks run before throwing, so a payload missing ARN and Name reports both at once.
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

        var result: UpdatedSecretValue? = null
        // 12.inv() is the mask with both optional bits cleared. Example: if only VersionId is
        // present the mask is 4.inv(), which differs, so the reflective path runs with bit 3 set
        // and VersionStages gets its default.
        if (bitmask0 == 12.inv()) {
            result = UpdatedSecretValue(
                ARN = arn!!,
                name = name!!,
                versionId = versionId,
                versionStages = versionStages
            )
      
        } else {
            // Reflectively invoke the synthetic constructor
            if (constructorRef == null) {
                // The parameter list is the four properties followed by an int mask and a marker
                // argument, which newInstance below fills with bitmask0 and null.
                constructorRef = UpdatedSecretValue::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, VersionId::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
            }
            result = constructorRef!!.newInstance(arn, name, versionId, versionStages, bitmask0, null)
        }
        return result
    }
}
