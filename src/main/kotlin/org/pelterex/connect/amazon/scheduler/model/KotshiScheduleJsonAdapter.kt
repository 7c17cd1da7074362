/*
 * Converts Schedule values to and from JSON objects whose keys are PascalCase, through Moshi.
 * Writing emits all fourteen keys in a fixed order. Each typed field is handed to an adapter
 * obtained from Moshi at construction, and the two plain strings are written directly. Reading
 * accepts keys in any order, skips unknown ones and rejects the object if any of five required
 * fields is absent or null. It then builds the Schedule with the regular constructor, or, when
 * State was absent, with Kotlin's synthetic defaults constructor, which is found by reflection and
 * cached in a field shared across calls.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiScheduleJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Schedule>("KotshiJsonAdapter(Schedule)") {
    /**
     * Each adapter is resolved once per instance from the given Moshi with no qualifier
     * annotations. The last argument is the field name Moshi reports in its error messages.
     */
    private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")
    private val nameAdapter: JsonAdapter<ScheduleName> = moshi.adapter(ScheduleName::class.java, emptySet(), "name")
    private val creationDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "creationDate")
    private val lastModifiedDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "lastModifiedDate")
    private val scheduleExpressionAdapter: JsonAdapter<ScheduleExpression> = moshi.adapter(ScheduleExpression::class.java, emptySet(), "scheduleExpression")
    private val flexibleTimeWindowAdapter: JsonAdapter<FlexibleTimeWindow> = moshi.adapter(FlexibleTimeWindow::class.java, emptySet(), "flexibleTimeWindow")
    private val targetAdapter: JsonAdapter<Target> = moshi.adapter(Target::class.java, emptySet(), "target")
    private val stateAdapter: JsonAdapter<ScheduleState> = moshi.adapter(ScheduleState::class.java, emptySet(), "state")
    private val actionAfterCompletionAdapter: JsonAdapter<ScheduleActionAfterCompletion> = moshi.adapter(ScheduleActionAfterCompletion::class.java, emptySet(), "actionAfterCompletion")
    private val startDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "startDate")
    private val endDateAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "endDate")
    private val kmsKeyArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "kmsKeyArn")
    /**
     * The position of each name here is the index that selectName returns in fromJson, so adding
     * or reordering a name means renumbering the when branches. Matching is exact, so a key
     * spelled "arn" falls into the unknown branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Arn", "Name", "CreationDate", "LastModifiedDate", "ScheduleExpression", "ScheduleExpressionTimezone", "FlexibleTimeWindow", "Target", "State", "Description", "ActionAfterCompletion", "StartDate", "EndDate", "KmsKeyArn")

    @Volatile
    private var defaultConstructor: Constructor<Schedule>? = null

    override fun toJson(writer: JsonWriter, value: Schedule?) {
        // A null Schedule becomes a JSON null rather than an empty object.
        if (value == null) {
            writer.nullValue()
            return
        }
        // Keys are written in the same order as options, on every call, regardless of which values
        // are null.
        writer.beginObject()
        writer.name("Arn")
        arnAdapter.toJson(writer, value.arn)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("CreationDate")
        creationDateAdapter.toJson(writer, value.creationDate)
        writer.name("LastModifiedDate")
        lastModifiedDateAdapter.toJson(writer, value.lastModifiedDate)
        writer.name("ScheduleExpression")
        scheduleExpressionAdapter.toJson(writer, value.scheduleExpression)
        writer.name("ScheduleExpressionTimezone")
        // The nullable String goes straight to writer.value. A null emits JSON null, or drops the
        // name when the writer does not serialize nulls.
        writer.value(value.scheduleExpressionTimezone)
        writer.name("FlexibleTimeWindow")
        flexibleTimeWindowAdapter.toJson(writer, value.flexibleTimeWindow)
        writer.name("Target")
        targetAdapter.toJson(writer, value.target)
        writer.name("State")
        stateAdapter.toJson(writer, value.state)
        writer.name("Description")
        writer.value(value.description)
        writer.name("ActionAfterCompletion")
        actionAfterCompletionAdapter.toJson(writer, value.actionAfterCompletion)
        writer.name("StartDate")
        startDateAdapter.toJson(writer, value.startDate)
        writer.name("EndDate")
        endDateAdapter.toJson(writer, value.endDate)
        writer.name("KmsKeyArn")
        kmsKeyArnAdapter.toJson(writer, value.kmsKeyArn)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Schedule? {
        // JSON null is consumed and mapped to a null Schedule without reading any fields.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var arn: ARN? = null
        var name: ScheduleName? = null
        var creationDate: Timestamp? = null
        var lastModifiedDate: Timestamp? = null
        var scheduleExpression: ScheduleExpression? = null
        var scheduleExpressionTimezone: String? = null
        var flexibleTimeWindow: FlexibleTimeWindow? = null
        var target: Target? = null
        var state: ScheduleState? = null
        var description: String? = null
        var actionAfterCompletion: ScheduleActionAfterCompletion? = null
        var startDate: Timestamp? = null
        var endDate: Timestamp? = null
        var kmsKeyArn: ARN? = null
        // Each set bit tells the synthetic constructor to use that parameter's declared default
        // instead of the passed value. The mask starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Indices 0 to 13 follow the order of the names in options.
                0 -> arn = arnAdapter.fromJson(reader)
                1 -> name = nameAdapter.fromJson(reader)
                2 -> creationDate = creationDateAdapter.fromJson(reader)
                3 -> lastModifiedDate = lastModifiedDateAdapter.fromJson(reader)
                4 -> scheduleExpression = scheduleExpressionAdapter.fromJson(reader)
                5 -> {
                    // An explicit null is consumed and leaves the variable null, just like an
                    // absent key, because nextString would throw on a NULL token.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        scheduleExpressionTimezone = reader.nextString()
                    }
                }
                6 -> flexibleTimeWindow = flexibleTimeWindowAdapter.fromJson(reader)
                7 -> target = targetAdapter.fromJson(reader)
                8 -> {
                    state = stateAdapter.fromJson(reader)
                    // 0xfffffeff has every bit set except bit 8, the position of state among the
                    // constructor parameters counting arn as 0. Clearing it records that State was
                    // present, even as JSON null, so the parsed value is passed instead of the
                    // default.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // Same null handling as the timezone: a null Description stays null instead of
                    // failing in nextString.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        description = reader.nextString()
                    }
                }
                10 -> actionAfterCompletion = actionAfterCompletionAdapter.fromJson(reader)
                11 -> startDate = startDateAdapter.fromJson(reader)
                12 -> endDate = endDateAdapter.fromJson(reader)
                13 -> kmsKeyArn = kmsKeyArnAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Failures for all five required fields are collected into one builder, so a single
        // exception names every missing one. The other fields may stay null.
        var exception: StringBuilder? = null
        if (arn == null) {
            exception = exception.appendNullableError("arn", "Arn")
        }
        if (name == null) {
            exception = exception.appendNullableError("name", "Name")
        }
        if (creationDate == null) {
            exception = exception.appendNullableError("creationDate", "CreationDate")
        }
        if (scheduleExpression == null) {
            exception = exception.appendNullableError("scheduleExpression", "ScheduleExpression")
        }
        if (flexibleTimeWindow == null) {
            exception = exception.appendNullableError("flexibleTimeWindow", "FlexibleTimeWindow")
        }
        if (exception != null) {
            // reader.path is read after endObject, so the message points at the enclosing object's
            // location.
            exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(exception.toString())
        }
        // Example: if a State key was read, mask0 equals 0xfffffeff and the public constructor is
        // called directly. The !! operators cannot fail because the checks above threw for any
        // null required field. If State never appeared, mask0 is still -1 and the reflective
        // branch runs.
        val result = if (mask0 == 0xfffffeff.toInt()) {
            Schedule(
                arn = arn!!,
                name = name!!,
                creationDate = creationDate!!,
                lastModifiedDate = lastModifiedDate,
                scheduleExpression = scheduleExpression!!,
                scheduleExpressionTimezone = scheduleExpressionTimezone,
                flexibleTimeWindow = flexibleTimeWindow!!,
                target = target,
                state = state,
                description = description,
                actionAfterCompletion = actionAfterCompletion,
                startDate = startDate,
                endDate = endDate,
                kmsKeyArn = kmsKeyArn
            )
        } else {
            // Reflectively invoke the synthetic constructor for default values
            val localConstructor = this.defaultConstructor 
                ?: Schedule::class.java.getDeclaredConstructor(ARN::class.java, ScheduleName::class.java, Timestamp::class.java, Timestamp::class.java, ScheduleExpression::class.java, kotlin.String::class.java, FlexibleTimeWindow::class.java, Target::class.java, ScheduleState::class.java, kotlin.String::class.java, ScheduleActionAfterCompletion::class.java, Timestamp::class.java, Timestamp::class.java, ARN::class.java, kotlin.Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                    // Caches the result of getDeclaredConstructor. Its parameter list is
                    // Schedule's fourteen parameters followed by the Int mask and the
                    // DefaultConstructorMarker that Kotlin's defaults constructor takes.
                    this.defaultConstructor = it
                } 
            // With mask0 still -1, Schedule's own default is used for state and for any other
            // parameter that declares one. Reflection wraps a constructor failure in
            // InvocationTargetException.
            localConstructor.newInstance(
                arn, // 1: arn
                name, // 2: name
                creationDate, // 3: creationDate
                lastModifiedDate, // 4: lastModifiedDate
                scheduleExpression, // 5: scheduleExpression
                scheduleExpressionTimezone, // 6: scheduleExpressionTimezone
                flexibleTimeWindow, // 7: flexibleTimeWindow
                target, // 8: target
                state, // 9: state
                description, // 10: description
                actionAfterCompletion, // 11: actionAfterCompletion
                startDate, // 12: startDate
                endDate, // 13: endDate
                kmsKeyArn, // 14: kmsKeyArn
                mask0, // 15: mask0
                null // 16: constructorMarker
            )
        }
        // Both branches produce a non-null Schedule, so fromJson returns null only for a JSON null
        // input.
        return result
    }
}
