/*
 * Converts FileMetadata to and from JSON objects. Ids, names, MIME types, timestamps and scope go
 * through adapters taken from the Moshi instance at construction, while size, downloadable and
 * type are read and written directly. Reading gathers every recognized key into locals. It throws
 * if id, filename, mime_type, size_bytes or created_at is absent, and it records in a bit mask
 * which optional keys were read. If every optional key was read, the primary constructor is
 * called; otherwise a defaults-aware constructor is looked up once by reflection and cached.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.anthropic.FileId
import org.pelterex.connect.anthropic.FileName
import org.pelterex.connect.model.MimeType
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import java.time.Instant

@InternalKotshiApi
@Suppress("FunctionName", "RedundantExplicitType", "LocalVariableName")
class KotshiFileMetadataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<FileMetadata>("KotshiJsonAdapter(FileMetadata)") {
    /**
     * Each delegate is resolved once with no qualifier annotations, so the JSON form of these
     * types depends on what the passed Moshi instance has registered.
     */
    private val idAdapter: JsonAdapter<FileId> = moshi.adapter(FileId::class.java, emptySet(), "id")
    private val filenameAdapter: JsonAdapter<FileName> = moshi.adapter(FileName::class.java, emptySet(), "filename")
    private val mime_typeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "mime_type")
    private val created_atAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "created_at")
    private val expires_atAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "expires_at")
    private val scopeAdapter: JsonAdapter<FileScope> =
        moshi.adapter(FileScope::class.java, emptySet(), "scope")

    /**
     * Option indices match the when branches in fromJson: 0 id through 8 type, in this order, so
     * reordering the list without renumbering the branches would send values into the wrong
     * locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "filename", "mime_type", "size_bytes", "created_at", "downloadable", "expires_at", "scope", "type")

    /**
     * All nine keys are written in a fixed order, so an object read without its optional keys
     * gains them on output, with their default values.
     */
    override fun toJson(writer: JsonWriter, value: FileMetadata?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("filename")
        filenameAdapter.toJson(writer, value.filename)
        writer.name("mime_type")
        mime_typeAdapter.toJson(writer, value.mime_type)
        writer.name("size_bytes")
        writer.value(value.size_bytes)
        writer.name("created_at")
        created_atAdapter.toJson(writer, value.created_at)
        writer.name("downloadable")
        writer.value(value.downloadable)
        writer.name("expires_at")
        expires_atAdapter.toJson(writer, value.expires_at)
        writer.name("scope")
        scopeAdapter.toJson(writer, value.scope)
        writer.name("type")
        writer.value(value.type)
        writer.endObject()
    }

    /**
     * Holds the defaults-aware constructor; it is volatile so a lookup made on one thread is
     * visible to others, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FileMetadata>? = null

    override fun fromJson(reader: JsonReader): FileMetadata? {
        if (reader.peek() == NULL) {
            return reader.nextNull<FileMetadata?>()
        }
        // All bits start set; bits 5 to 8 are cleared as downloadable, expires_at, scope and type
        // are read, and each bit still set later makes the constructor use that property's
        // default.
        var bitMask = -1
        var id: FileId? = null
        var filename: FileName? = null
        var mime_type: MimeType? = null
        // A primitive long has no null to mean absent, so the flag separates a missing key from a
        // real 0.
        var size_bytes: Long = 0
        var size_bytesIsSet = false
        var created_at: Instant? = null
        var downloadable = false
        var expires_at: Instant? = null
        var scope: FileScope? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader)
                1 -> filename = filenameAdapter.fromJson(reader)
                2 -> mime_type = mime_typeAdapter.fromJson(reader)
                3 -> {
                    // An explicit null is skipped without setting the flag, so it is reported as
                    // missing, just like an absent key.
                    if (reader.peek() == NULL) {
                        reader.skipValue()
                    } else {
                        size_bytes = reader.nextLong()
                        size_bytesIsSet = true
                    }
                }
                4 -> created_at = created_atAdapter.fromJson(reader)
                // A null downloadable leaves bit 5 set, so the declared default is used rather
                // than the local false.
                5 -> if (reader.peek() == NULL ) {
                    reader.skipValue()
                } else {
                    downloadable = reader.nextBoolean() as Boolean
                    bitMask = bitMask and 0x00000020.inv()
                }
                6 -> {
                    // Unlike downloadable and type, expires_at and scope clear their bits even
                    // when the JSON value is null, so an explicit null reaches the constructor
                    // instead of a default.
                    expires_at = expires_atAdapter.fromJson(reader)
                    bitMask = bitMask and 0x00000040.inv()
                }
                7 -> {
                    scope = scopeAdapter.fromJson(reader)
                    bitMask = bitMask and 0x00000080.inv()
                }
                8 -> if (reader.peek() == NULL ) {
                    reader.skipValue()
                } else {
                    type = reader.nextString()  as kotlin.String
                    bitMask = bitMask and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        var _mask: Int
        run {
            // Every missing required name is collected before the throw, so one exception lists
            // all of them, followed by the reader's path.
            var _missingProperties: StringBuilder? = null
            if (id == null) {
                _missingProperties = _missingProperties.appendNullableError("id")
            }
            if (filename == null) {
                _missingProperties = _missingProperties.appendNullableError("filename")
            }
            if (mime_type == null) {
                _missingProperties = _missingProperties.appendNullableError("mime_type")
            }
            if (!size_bytesIsSet) {
                _missingProperties = _missingProperties.appendNullableError("size_bytes")
            }
            if (created_at == null) {
                _missingProperties = _missingProperties.appendNullableError("created_at")
            }
            _mask = bitMask
            if (_missingProperties != null) {
                _missingProperties.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(_missingProperties.toString())
            }
        }
        // Bits still set mark properties left to their defaults; -481 means all optional ones were read
        @Suppress("UNCHECKED_CAST")
        return if (_mask == -481) FileMetadata(
            id = id!!,
            filename = filename!!,
            mime_type = mime_type!!,
            size_bytes = size_bytes,
            created_at = created_at!!,
            downloadable = downloadable,
            expires_at = expires_at,
            scope = scope,
            type = type!!
        ) else {
            // Kotlin's defaults constructor takes the normal parameters plus an int mask and a
            // marker, and every set bit replaces that argument with its declared default. For
            // example, a payload without type or downloadable keeps bits 5 and 8 set, so the mask
            // is not -481 and construction comes here.
            val localConstructor = this.constructorRef
                ?: FileMetadata::class.java.getDeclaredConstructor(
                    FileId::class.java,
                    FileName::class.java,
                    MimeType::class.java,
                    Long::class.java,
                    Instant::class.java,
                    Boolean::class.java,
                    Instant::class.java,
                    FileScope::class.java,
                    String::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            // The required locals are known to be non-null after the check above; optional locals,
            // including a null type, are passed as they are and ignored wherever their bits are
            // set.
            localConstructor.newInstance(
                id as FileId,
                filename as FileName,
                mime_type as MimeType,
                size_bytes,
                created_at as Instant,
                downloadable,
                expires_at,
                scope,
                type,
                _mask,
                null,
            )
        }
    }
}
