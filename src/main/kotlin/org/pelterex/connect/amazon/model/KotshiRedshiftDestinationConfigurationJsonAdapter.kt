/*
 * Reads and writes RedshiftDestinationConfiguration as a JSON object through Moshi, delegating
 * nested types to adapters resolved when this adapter is built and handling the four string
 * properties directly. fromJson collects each known property into a local and ignores unknown
 * names. It then rejects the object if any of the six required properties is absent or null,
 * listing every such property in one error. It tracks which of the five optional properties
 * appeared in a bit mask, calling the constructor directly when all did and otherwise going
 * through the Kotlin default-argument constructor, found by reflection and cached in a volatile
 * field.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiRedshiftDestinationConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RedshiftDestinationConfiguration>("KotshiJsonAdapter(RedshiftDestinationConfiguration)") {
    /**
     * Adapters are looked up once per instance, so if a nested type has no adapter this class
     * fails when it is constructed, not on first use.
     */
    private val roleARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "RoleARN")
    private val copyCommandAdapter: JsonAdapter<CopyCommand> = moshi.adapter(CopyCommand::class.java, emptySet(), "CopyCommand")
    private val s3ConfigurationAdapter: JsonAdapter<S3DestinationConfiguration> = moshi.adapter(S3DestinationConfiguration::class.java, emptySet(), "S3Configuration")
    private val cloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions> = moshi.adapter(CloudWatchLoggingOptions::class.java, emptySet(), "CloudWatchLoggingOptions")
    private val processingConfigurationAdapter: JsonAdapter<ProcessingConfiguration> = moshi.adapter(ProcessingConfiguration::class.java, emptySet(), "ProcessingConfiguration")
    private val retryOptionsAdapter: JsonAdapter<RetryOptions> = moshi.adapter(RetryOptions::class.java, emptySet(), "RetryOptions")
    private val s3BackupConfigurationAdapter: JsonAdapter<S3BackupConfiguration> = moshi.adapter(S3BackupConfiguration::class.java, emptySet(), "S3BackupConfiguration")
    private val s3BackupModeAdapter: JsonAdapter<RedshiftBackupMode> = moshi.adapter(RedshiftBackupMode::class.java, emptySet(), "S3BackupMode")

    /**
     * selectName returns the position in this list, so the branches 0 to 10 in fromJson and the
     * mask bits for indices 6 to 10 all depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RoleARN", "ClusterJDBCURL", "CopyCommand", "Username", "Password", "S3Configuration", "CloudWatchLoggingOptions", "ProcessingConfiguration", "RetryOptions", "S3BackupConfiguration", "S3BackupMode")

    /**
     * Filled on the first read that lacks an optional property. Concurrent first reads may each
     * look it up, and any of them may be the one stored.
     */
    @Volatile
    private var defaultConstructor: Constructor<RedshiftDestinationConfiguration>? = null

    override fun toJson(writer: JsonWriter, value: RedshiftDestinationConfiguration?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Every property name is written, even for null optional values. Whether a null pair
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("RoleARN")
        roleARNAdapter.toJson(writer, value.roleARN)
        writer.name("ClusterJDBCURL")
        writer.value(value.clusterJDBCURL)
        writer.name("CopyCommand")
        copyCommandAdapter.toJson(writer, value.copyCommand)
        writer.name("Username")
        writer.value(value.username)
        writer.name("Password")
        writer.value(value.password)
        writer.name("S3Configuration")
        s3ConfigurationAdapter.toJson(writer, value.s3Configuration)
        writer.name("CloudWatchLoggingOptions")
        cloudWatchLoggingOptionsAdapter.toJson(writer, value.cloudWatchLoggingOptions)
        writer.name("ProcessingConfiguration")
        processingConfigurationAdapter.toJson(writer, value.processingConfiguration)
        writer.name("RetryOptions")
        retryOptionsAdapter.toJson(writer, value.retryOptions)
        writer.name("S3BackupConfiguration")
        s3BackupConfigurationAdapter.toJson(writer, value.s3BackupConfiguration)
        writer.name("S3BackupMode")
        s3BackupModeAdapter.toJson(writer, value.s3BackupMode)
        writer.endObject()
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): RedshiftDestinationConfiguration? {
        // A JSON null in this position yields null without opening an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var roleARN: ARN? = null
        var clusterJDBCURL: String? = null
        var copyCommand: CopyCommand? = null
        var username: String? = null
        var password: String? = null
        var s3Configuration: S3DestinationConfiguration? = null
        var cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null
        var processingConfiguration: ProcessingConfiguration? = null
        var retryOptions: RetryOptions? = null
        var s3BackupConfiguration: S3BackupConfiguration? = null
        var s3BackupMode: RedshiftBackupMode? = null
        // Every bit starts set, and a bit is cleared only when its optional property is seen, so a
        // bit still set later means the constructor default should be used.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names (-1) are skipped together with their values. A repeated known name
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> roleARN = roleARNAdapter.fromJson(reader)
                // For the plain string properties a null token is skipped, leaving the local null
                // so that the required-property check below reports it.
                1 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    clusterJDBCURL = reader.nextString()
                }
                2 -> copyCommand = copyCommandAdapter.fromJson(reader)
                3 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    username = reader.nextString()
                }
                4 -> if (reader.peek() == JsonReader.Token.NULL) {
                    reader.skipValue()
                } else {
                    password = reader.nextString()
                }
                5 -> s3Configuration = s3ConfigurationAdapter.fromJson(reader)
                // Bit 0x40 is 1 shl 6, matching option index 6. It is cleared even when the value
                // read is null, so an explicit null reaches the constructor as null instead of
                // falling back to the default.
                6 -> {
                    cloudWatchLoggingOptions = cloudWatchLoggingOptionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    processingConfiguration = processingConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    retryOptions = retryOptionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    s3BackupConfiguration = s3BackupConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    s3BackupMode = s3BackupModeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()

        // Collects one message naming every missing required property, so a payload lacking both
        // Username and Password reports both instead of stopping at the first.
        var errorBuilder: StringBuilder? = null
        if (roleARN == null) {
            errorBuilder = errorBuilder.appendNullableError("RoleARN")
        }
        if (clusterJDBCURL == null) {
            errorBuilder = errorBuilder.appendNullableError("ClusterJDBCURL")
        }
        if (copyCommand == null) {
            errorBuilder = errorBuilder.appendNullableError("CopyCommand")
        }
        if (username == null) {
            errorBuilder = errorBuilder.appendNullableError("Username")
        }
        if (password == null) {
            errorBuilder = errorBuilder.appendNullableError("Password")
        }
        if (s3Configuration == null) {
            errorBuilder = errorBuilder.appendNullableError("S3Configuration")
        }
        if (errorBuilder != null) {
            // reader.path is read after endObject, so it locates the object just closed rather
            // than a property inside it.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // All optional properties present: no defaults needed
        return if (mask0 == 0xFFFFF83F.toInt()) {
            // Clearing 0x40, 0x80, 0x100, 0x200 and 0x400 from -1 leaves 0xFFFFF83F, so this
            // branch runs only when all five optional names appeared. The !! calls cannot throw
            // here, because any null required value already caused the exception above.
            RedshiftDestinationConfiguration(
                roleARN = roleARN!!,
                clusterJDBCURL = clusterJDBCURL!!,
                copyCommand = copyCommand!!,
                username = username!!,
                password = password!!,
                s3Configuration = s3Configuration!!,
                cloudWatchLoggingOptions = cloudWatchLoggingOptions,
                processingConfiguration = processingConfiguration,
                retryOptions = retryOptions,
                s3BackupConfiguration = s3BackupConfiguration,
                s3BackupMode = s3BackupMode
            )
        } else {
            // The Kotlin synthetic constructor takes the mask plus a DefaultConstructorMarker slot
            // and substitutes declared defaults for parameters whose bits are set. Bits for the
            // six required parameters stay set, but those parameters have no defaults. For
            // example, a payload without RetryOptions leaves 0x100 set, so mask0 is 0xFFFFF93F and
            // retryOptions gets its default.
            val localConstructor = defaultConstructor ?: RedshiftDestinationConfiguration::class.java.getDeclaredConstructor(ARN::class.java, String::class.java, CopyCommand::class.java, String::class.java, String::class.java, S3DestinationConfiguration::class.java, CloudWatchLoggingOptions::class.java, ProcessingConfiguration::class.java, RetryOptions::class.java, S3BackupConfiguration::class.java, RedshiftBackupMode::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            // The trailing null fills the marker parameter, which only distinguishes the synthetic
            // signature.
            localConstructor.newInstance(roleARN!!, clusterJDBCURL!!, copyCommand!!, username!!, password!!, s3Configuration!!, cloudWatchLoggingOptions, processingConfiguration, retryOptions, s3BackupConfiguration, s3BackupMode, mask0, null)
        }
    }
}
