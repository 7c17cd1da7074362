/*
 * Converts ModelInfo to and from a JSON object with seven snake_case keys. It hands id, created_at
 * and capabilities to adapters resolved from Moshi and reads strings and ints inline. While
 * reading, a bit mask records which defaulted constructor parameters were seen, and the object is
 * rejected if id, display_name or created_at ends up null. If every defaulted parameter was seen,
 * the constructor is called directly. Otherwise the synthetic defaults constructor is looked up by
 * reflection once, cached, and called with the mask.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.ai.model.ModelName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiModelInfoJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<ModelInfo>(
    "KotshiJsonAdapter(ModelInfo)"
) {
    /**
     * Resolved once from the given Moshi, so any ModelName adapter registered there is used; the
     * final string is the field name Moshi reports in errors.
     */
    private val idAdapter: JsonAdapter<ModelName> = moshi.adapter<ModelName>(
        ModelName::class.java,   
        emptySet(),   
        "id"   
    )
    
    private val created_atAdapter: JsonAdapter<Instant> = moshi.adapter<Instant>(
        Instant::class.java,   
        emptySet(),   
        "created_at"   
    )
    
    private val capabilitiesAdapter: JsonAdapter<ModelCapabilities> = moshi.adapter<ModelCapabilities>(
        ModelCapabilities::class.java,   
        emptySet(),   
        "capabilities"   
    )
    
    /**
     * selectName returns an index into this list, and the branches in fromJson match on those
     * indexes, so the order here and there must agree.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "display_name",
        "created_at",
        "max_input_tokens",
        "max_tokens",
        "capabilities",
        "type"
    )
    
    /**
     * Filled on the first read that needs defaults. Volatile lets other threads see the cached
     * lookup; a race only repeats the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<ModelInfo>? = null
    
    /**
     * Always writes the same seven keys in this fixed order, with the nested types written by
     * their own adapters.
     */
    override fun toJson(
        writer: JsonWriter,
        value: ModelInfo?
    ) {
        if (value == null) {
          writer.nullValue()
          return
        }
        
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("display_name").value(value.display_name)
        writer.name("created_at")
        created_atAdapter.toJson(writer, value.created_at)
        writer.name("max_input_tokens").value(value.max_input_tokens)
        writer.name("max_tokens").value(value.max_tokens)
        writer.name("capabilities")
        capabilitiesAdapter.toJson(writer, value.capabilities)
        writer.name("type").value(value.type)
        writer.endObject()
    }
    
    override fun fromJson(reader: JsonReader): ModelInfo? {
        var id: ModelName? = null
        var display_name: String? = null
        var created_at: Instant? = null
        var max_input_tokens: Int? = null
        var max_tokens: Int? = null
        var capabilities: ModelCapabilities? = null
        var type: String? = null
        // Starts with every bit set. Bits 3 to 6 stand for max_input_tokens, max_tokens,
        // capabilities and type, and a cleared bit makes the synthetic constructor use the passed
        // value instead of the default.
        var mask0: Int = -1
        if (reader.peek() == JsonReader.Token.NULL) {
          return reader.nextNull<ModelInfo>()
        }
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> id = idAdapter.fromJson(reader)
            
            // An explicit null is skipped, which leaves display_name null so the required-field
            // check below rejects it.
            1 -> if (reader.peek() != JsonReader.Token.NULL) {
              display_name = reader.nextString()
            } else {
              reader.skipValue()
            }
            
            2 -> created_at = created_atAdapter.fromJson(reader)
            
            3 -> {
              if (reader.peek() != JsonReader.Token.NULL) {
                max_input_tokens = reader.nextInt()
              } else {
                reader.skipValue()
              }
              // Cleared even for a JSON null, so an explicit null is passed on instead of the
              // parameter's default.
              mask0 = mask0 and 0xfffffff7.toInt()
            }
            
            4 -> {
              if (reader.peek() != JsonReader.Token.NULL) {
                max_tokens = reader.nextInt()
              } else {
                reader.skipValue()
              }
              mask0 = mask0 and 0xffffffef.toInt()
            }
            
            5 -> {
              capabilities = capabilitiesAdapter.fromJson(reader)
              mask0 = mask0 and 0xffffffdf.toInt()
            }
            
            6 -> {
              // A null type keeps the constructor default
              if (reader.peek() != JsonReader.Token.NULL) {
                type = reader.nextString()
                // Unlike the three fields above, this bit is cleared only for a non-null string,
                // because the direct constructor call requires a non-null type.
                mask0 = mask0 and 0xffffffbf.toInt()
              } else {
                reader.skipValue()
              }
            }
            
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Each missing required name is appended before anything is thrown, so one exception lists
        // all of them along with the reader path.
        var missingProperty: StringBuilder? = null
        if (id == null) {
          missingProperty = missingProperty.appendNullableError("id")
        }
        if (display_name == null) {
          missingProperty = missingProperty.appendNullableError("display_name")
        }
        if (created_at == null) {
          missingProperty = missingProperty.appendNullableError("created_at")
        }
        if (missingProperty != null) {
          missingProperty.append(" (at path ").append(reader.path).append(')')
          throw JsonDataException(missingProperty.toString())
        }
        // 0xffffff87 is the starting mask with bits 3 to 6 cleared. Example: a payload whose only
        // defaulted key is max_tokens ends at 0xffffffef, which differs, so the reflective path
        // takes defaults for max_input_tokens, capabilities and type.
        return if (mask0 == 0xffffff87.toInt() ) {
    	// All parameters with defaults are set, invoke the constructor directly
          ModelInfo(
            id = id!!,
            display_name = display_name!!,
            created_at = created_at!!,
            max_input_tokens = max_input_tokens,
            max_tokens = max_tokens,
            capabilities = capabilities,
            type = type!!
          )
        } else {
    	// Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.defaultConstructor ?: ModelInfo::class.java.getDeclaredConstructor(
          ModelName::class.java, String::class.java, Instant::class.java, Integer::class.javaObjectType, Integer::class.javaObjectType, ModelCapabilities::class.java, String::class.java, Integer::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java,
          ).also { this.defaultConstructor = it }
          // The trailing mask and null fill the synthetic constructor's extra int and
          // DefaultConstructorMarker parameters.
          localConstructor.newInstance(
            id,
            display_name,
            created_at,
            max_input_tokens,
            max_tokens,
            capabilities,
            type,
            mask0,
            null
          )
        }
    }
}
