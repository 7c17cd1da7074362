/*
 * Converts CreateJobData to and from a JSON object keyed targets, document, description,
 * targetSelection and timeoutConfig. The list and model values go through Moshi adapters fetched
 * once at construction, and the two strings are handled directly. fromJson records in a bit mask
 * which properties it received. When all five were set it calls the primary constructor; otherwise
 * it uses a cached synthetic default-argument constructor, so the missing properties take their
 * declared defaults.
 */
package org.pelterex.connect.amazon.iot.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.TargetSelection
import org.pelterex.connect.amazon.iot.model.TimeoutConfig
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * [CreateJobData] : [JsonAdapter] generated with Kotshi.
 */
@InternalKotshiApi
internal class KotshiCreateJobDataJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<CreateJobData>("KotshiJsonAdapter(CreateJobData)") {

    /**
     * Built for List<ARN>, so each element uses Moshi's ARN adapter; the last argument only names
     * the property in error messages.
     */
    private val targetsAdapter: JsonAdapter<List<ARN>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "targets")

    private val targetSelectionAdapter: JsonAdapter<TargetSelection> =
        moshi.adapter(TargetSelection::class.java, emptySet(), "targetSelection")

    private val timeoutConfigAdapter: JsonAdapter<TimeoutConfig> =
        moshi.adapter(TimeoutConfig::class.java, emptySet(), "timeoutConfig")

    /**
     * selectName returns the index of a key in this order, which fixes both the branch and the
     * mask bit for each key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("targets", "document", "description", "targetSelection", "timeoutConfig")

    /**
     * Filled by the reflective lookup on first use; threads racing on it may each look it up,
     * which only repeats work.
     */
    @Volatile
    private var defaultConstructor: Constructor<CreateJobData>? = null

    override fun toJson(writer: JsonWriter, value: CreateJobData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
            .name("targets")
        targetsAdapter.toJson(writer, value.targets)
        writer.name("document")
            .value(value.document)
            .name("description")
            .value(value.description)
            .name("targetSelection")
        targetSelectionAdapter.toJson(writer, value.targetSelection)
        writer.name("timeoutConfig")
        timeoutConfigAdapter.toJson(writer, value.timeoutConfig)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CreateJobData? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // A cleared bit marks a property taken from the JSON; set bits use the constructor defaults
        var mask = -1
        var _targets: List<ARN>? = null
        var document: String? = null
        var description: String? = null
        var _targetSelection: TargetSelection? = null
        var _timeoutConfig: TimeoutConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Bit 0 is cleared only for a non-null list, so an explicit null leaves targets to
                // its constructor default, and the !! below cannot fail when mask is -32.
                0 -> _targets = targetsAdapter.fromJson(reader)?.also { mask = mask and 1.inv() }
                1 -> {
                    // An explicit null is skipped yet still clears the bit, so null is passed
                    // instead of the default; description behaves the same way.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else document = reader.nextString()
                    mask = mask and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else description = reader.nextString()
                    mask = mask and 4.inv()
                }
                3 -> {
                    _targetSelection = targetSelectionAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    _timeoutConfig = timeoutConfigAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their value, so reading resumes at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0 to 4 cleared; JSON holding only targets and document leaves mask
        // at -4, which sends it to the default constructor.
        return if (mask == -32) {
            CreateJobData(
                _targets!!,
                document,
                description,
                _targetSelection,
                _timeoutConfig
            )
        } else {
            // The synthetic constructor takes the five values, the mask and a
            // DefaultConstructorMarker, and uses the default for each parameter whose bit is still
            // set.
            val localConstructor = defaultConstructor ?: CreateJobData::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                TargetSelection::class.java,
                TimeoutConfig::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            localConstructor.newInstance(
                _targets,
                document,
                description,
                _targetSelection,
                _timeoutConfig,
                mask,
                null
            )
        }
    }
}
