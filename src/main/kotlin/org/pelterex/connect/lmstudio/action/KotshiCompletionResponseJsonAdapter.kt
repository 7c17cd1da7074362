/*
 * Converts CompletionResponse values to and from JSON objects with the members id, created, model,
 * choices, object and usage, where object is bound to the objectType property. Each member type is
 * handled by an adapter obtained from Moshi at construction. fromJson fills nullable locals, then
 * checks that the five required members are present, and only then builds the result. It uses the
 * plain constructor when usage was read, and the defaults constructor when usage was left out so
 * that its default value applies.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.lmstudio.CompletionId
import org.pelterex.connect.lmstudio.ObjectType
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiCompletionResponseJsonAdapter(moshi: Moshi): NamedJsonAdapter<CompletionResponse>("KotshiJsonAdapter(CompletionResponse)") {
    private val idAdapter = moshi.adapter<CompletionId>(CompletionId::class.java, emptySet(), "id")

    private val createdAdapter = moshi.adapter<Timestamp>(Timestamp::class.java, emptySet(), "created")

    private val modelAdapter = moshi.adapter<ModelName>(ModelName::class.java, emptySet(), "model")

    /**
     * List::class.java alone loses the element type, so the type is built with
     * Types.newParameterizedType to get an adapter that decodes each element as a Choice.
     */
    private val choicesAdapter = moshi.adapter<List<Choice>>(
            Types.newParameterizedType(List::class.java, Choice::class.java),
            emptySet(),
            "choices")

    private val objectTypeAdapter = moshi.adapter<ObjectType?>(ObjectType::class.java, emptySet(), "objectType")

    private val usageAdapter = moshi.adapter<Usage?>(Usage::class.java, emptySet(), "usage")

    /**
     * The index order here drives the numbered branches of fromJson, so adding a name means
     * renumbering every later branch.
     */
    private val options = JsonReader.Options.of("id", "created", "model", "choices", "object", "usage")

    @Volatile
    private var constructorRef: Constructor<CompletionResponse>? = null

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value: CompletionResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("created")
        createdAdapter.toJson(writer, value.created)
        writer.name("model")
        modelAdapter.toJson(writer, value.model)
        writer.name("choices")
        choicesAdapter.toJson(writer, value.choices)
        writer.name("object")
        objectTypeAdapter.toJson(writer, value.objectType)
        writer.name("usage")
        usageAdapter.toJson(writer, value.usage)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): CompletionResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var id: CompletionId? = null
        var created: Timestamp? = null
        var model: ModelName? = null
        var choices: List<Choice>? = null
        var objectType: ObjectType? = null
        var usage: Usage? = null
        // Holds one bit per constructor parameter and starts with all bits set. A set bit asks the
        // defaults constructor to use that parameter's default, and only usage, bit 0x20 for the
        // sixth parameter, is ever cleared.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                1 -> created = createdAdapter.fromJson(reader)
                2 -> model = modelAdapter.fromJson(reader)
                3 -> choices = choicesAdapter.fromJson(reader)
                4 -> objectType = objectTypeAdapter.fromJson(reader)
                5 -> {
                    usage = usageAdapter.fromJson(reader)
                    // Clear the bit of usage so its default is not applied
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        run {
            // Any of the five required members that decodes to null counts as missing, so
            // {"id":null} is reported like an absent id, and every missing name is gathered into
            // one message before throwing.
            var errorBuilder: StringBuilder? = null
            if (id == null) {
                errorBuilder = errorBuilder.appendNullableError("id")
            }
            if (created == null) {
                errorBuilder = errorBuilder.appendNullableError("created")
            }
            if (model == null) {
                errorBuilder = errorBuilder.appendNullableError("model")
            }
            if (choices == null) {
                errorBuilder = errorBuilder.appendNullableError("choices")
            }
            if (objectType == null) {
                // The JSON member name object is passed alongside the property name because the
                // two differ.
                errorBuilder = errorBuilder.appendNullableError("objectType", "object")
            }
            if (errorBuilder != null) {
                errorBuilder.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(errorBuilder.toString())
            }
        }
        // The else branch looks up the constructor taking the six property types plus an int mask
        // and a DefaultConstructorMarker, caches it in constructorRef, and calls it with this mask
        // and a null marker.
        val _mask0 = mask0
        // 0xffffffff with only 0x20 cleared is 0xffffffdf, which is reached exactly when usage was
        // read, so every argument is explicit and the ordinary constructor suffices. A body
        // without usage keeps 0xffffffff and takes the else branch.
        val result = if (_mask0 == 0xffffffdf.toInt()) {
            CompletionResponse(
                id = id!!,
                created = created!!,
                model = model!!,
                choices = choices!!,
                objectType = objectType!!,
                usage = usage
            )
        } else {
            // Use the synthetic defaults constructor so omitted properties get their default values
            val localConstructorRef = constructorRef
            (localConstructorRef ?: CompletionResponse::class.java.getDeclaredConstructor(
                    /* p0 = */ CompletionId::class.java, /* p1 = */ Timestamp::class.java, /* p2 = */ ModelName::class.java, /* p3 = */ List::class.java, /* p4 = */ ObjectType::class.java, /* p5 = */ Usage::class.java, /* p6 = */ Int::class.javaPrimitiveType, /* p7 = */ DefaultConstructorMarker::class.java).also{ constructorRef = it }).newInstance(/* ...args = */ id!!, created!!, model!!, choices!!, objectType!!, usage, _mask0, null)
        }
        return result
    }
}
