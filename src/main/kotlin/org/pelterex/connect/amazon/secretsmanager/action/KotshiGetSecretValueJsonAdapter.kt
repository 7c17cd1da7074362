/*
 * Converts GetSecretValue to and from JSON with the keys SecretId, VersionId and VersionStage, and
 * passes each value to its own Moshi adapter. SecretId is required, so reading throws a
 * JsonDataException when it is absent or null. While reading, a bitmask records which of the two
 * optional keys appeared. When both appeared, the plain constructor is called. Otherwise the
 * Kotlin synthetic constructor is looked up by reflection, cached in defaultConstructor, and given
 * the mask so that it knows which parameters take their defaults.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.secretsmanager.model.SecretId
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import org.pelterex.connect.amazon.secretsmanager.model.VersionStage
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RedundantExplicitType", "LocalVariableName")
class KotshiGetSecretValueJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetSecretValue>("KotshiJsonAdapter(GetSecretValue)") {
    private val secretIdAdapter: JsonAdapter<SecretId> = moshi.adapter(SecretId::class.java, emptySet(), "SecretId")
    private val versionIdAdapter: JsonAdapter<VersionId?> = moshi.adapter(VersionId::class.java, emptySet(), "VersionId")
    private val versionStageAdapter: JsonAdapter<VersionStage?> = moshi.adapter(VersionStage::class.java, emptySet(), "VersionStage")
    /**
     * The index order (SecretId 0, VersionId 1, VersionStage 2) must match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SecretId", "VersionId", "VersionStage")

    // Lazily resolved synthetic constructor that applies Kotlin default values
    @Volatile
    private var defaultConstructor: Constructor<GetSecretValue>? = null

    override fun toJson(writer: JsonWriter, value: GetSecretValue?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("SecretId").let { secretIdAdapter.toJson(it, value.secretId) }
        // The optional properties are passed to their adapters even when they are null, so null
        // handling is left to those adapters.
        writer.name("VersionId").let { versionIdAdapter.toJson(it, value.versionId) }
        writer.name("VersionStage").let { versionStageAdapter.toJson(it, value.versionStage) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GetSecretValue? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetSecretValue>()
        // A set bit marks a parameter that should take its default: bit 1 is VersionId and bit 2
        // is VersionStage. Starting from -1 means every bit starts set.
        var _mask: Int = -1
        var secretId: SecretId? = null
        var versionId: VersionId? = null
        var versionStage: VersionStage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> secretId = secretIdAdapter.fromJson(reader)
                1 -> {
                    versionId = versionIdAdapter.fromJson(reader)
                    // The bit is cleared even when the value was JSON null, so an explicit null is
                    // passed on instead of the default.
                    _mask = _mask and 0xfffffffd.toInt()
                }
                2 -> {
                    versionStage = versionStageAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys are consumed together with their values and leave the mask
                    // unchanged.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var error: StringBuilder? = null
        // Only SecretId has no default, so it is the only field checked. A null value counts the
        // same as an absent key.
        if (secretId == null) error = error.appendNullableError("SecretId")
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, which means both optional keys were read.
        // For example, if only VersionId is present the mask is 0xfffffffd, bit 2 is still set,
        // and the else branch lets VersionStage take its default.
        return if (_mask == 0xfffffff9.toInt()) {
            GetSecretValue(
                secretId = secretId!!,
                versionId = versionId,
                versionStage = versionStage
            )
        }
        else {
            // The lookup signature must match the synthetic constructor: the three properties,
            // then the Int mask and the DefaultConstructorMarker. Concurrent first calls may each
            // resolve the constructor, and whichever result is stored serves later calls.
            val localConstructor = defaultConstructor ?: GetSecretValue::class.java.getDeclaredConstructor(SecretId::class.java, VersionId::class.java, VersionStage::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            @Suppress("UNCHECKED_CAST")
            localConstructor.newInstance(secretId, versionId, versionStage, _mask, null) as GetSecretValue
        }
    }
}
