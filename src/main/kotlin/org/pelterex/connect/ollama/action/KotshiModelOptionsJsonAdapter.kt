/*
 * Converts ModelOptions to and from a JSON object whose keys are the snake_case names in the
 * options table, all 28 of them nullable. toJson writes every key in one fixed order, handing stop
 * to a nested list adapter and every other field to the writer's scalar overloads. fromJson
 * collects each field into a local and clears one mask bit per key it sees. It then calls the
 * constructor directly when every key was present, or otherwise goes through the cached synthetic
 * default-arguments constructor so that absent keys take their declared defaults. The key order in
 * options, the mask bits and the reflective argument slots must stay aligned.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * Needs the Moshi instance only to build the stop list adapter, once, in the constructor.
 */
@InternalKotshiApi
class KotshiModelOptionsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ModelOptions>("KotshiJsonAdapter(ModelOptions)") {
  /**
   * Resolved for List<String> at construction, and "stop" is passed as the field name Moshi can
   * use in its error messages.
   */
  private val stopAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stop")

  /**
   * selectName returns the index of the matching string here. Position i in this list is therefore
   * both the when branch i in fromJson and mask bit i (value 1 shl i), and inserting or reordering
   * a name shifts both of these and the reflective argument order too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "num_keep",
      "seed",
      "num_predict",
      "top_k",
      "top_p",
      "tfs_z",
      "typical_p",
      "repeat_last_n",
      "temperature",
      "repeat_penalty",
      "presence_penalty",
      "frequency_penalty",
      "mirostat",
      "mirostat_tau",
      "mirostat_eta",
      "penalize_newline",
      "stop",
      "numa",
      "num_ctx",
      "num_batch",
      "num_gpu",
      "main_gpu",
      "low_vram",
      "f16_kv",
      "vocab_only",
      "use_mmap",
      "use_mlock",
      "num_thread"
  )

  @Volatile
  private var defaultConstructor: Constructor<ModelOptions>? = null

  override fun toJson(writer: JsonWriter, value: ModelOptions?): Unit {
    if (value === null) {
      writer.nullValue()
      return
    }
    // All 28 keys are emitted in the same order as options, with null properties going through the
    // writer's null path; whether such a key is kept or dropped is decided by the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("num_keep")
    writer.value(value.num_keep)
    writer.name("seed")
    writer.value(value.seed)
    writer.name("num_predict")
    writer.value(value.num_predict)
    writer.name("top_k")
    writer.value(value.top_k)
    writer.name("top_p")
    writer.value(value.top_p)
    writer.name("tfs_z")
    writer.value(value.tfs_z)
    writer.name("typical_p")
    writer.value(value.typical_p)
    writer.name("repeat_last_n")
    writer.value(value.repeat_last_n)
    writer.name("temperature")
    writer.value(value.temperature)
    writer.name("repeat_penalty")
    writer.value(value.repeat_penalty)
    writer.name("presence_penalty")
    writer.value(value.presence_penalty)
    writer.name("frequency_penalty")
    writer.value(value.frequency_penalty)
    writer.name("mirostat")
    writer.value(value.mirostat)
    writer.name("mirostat_tau")
    writer.value(value.mirostat_tau)
    writer.name("mirostat_eta")
    writer.value(value.mirostat_eta)
    writer.name("penalize_newline")
    writer.value(value.penalize_newline)
    writer.name("stop")
    // stop is the only non-scalar field, so it is delegated to the list adapter, which writes a
    // JSON array of strings.
    stopAdapter.toJson(writer, value.stop)
    writer.name("numa")
    writer.value(value.numa)
    writer.name("num_ctx")
    writer.value(value.num_ctx)
    writer.name("num_batch")
    writer.value(value.num_batch)
    writer.name("num_gpu")
    writer.value(value.num_gpu)
    writer.name("main_gpu")
    writer.value(value.main_gpu)
    writer.name("low_vram")
    writer.value(value.low_vram)
    writer.name("f16_kv")
    writer.value(value.f16_kv)
    writer.name("vocab_only")
    writer.value(value.vocab_only)
    writer.name("use_mmap")
    writer.value(value.use_mmap)
    writer.name("use_mlock")
    writer.value(value.use_mlock)
    writer.name("num_thread")
    writer.value(value.num_thread)
    writer.endObject()
  }

  /**
   * Returns null for a JSON null, otherwise reads one object; a value that cannot be read as the
   * expected kind makes nextLong, nextDouble or nextBoolean throw.
   */
  override fun fromJson(reader: JsonReader): ModelOptions? {
    @Suppress("NAME_SHADOWING", "LocalVariableName")
    if (reader.peek() === JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Starts with all 32 bits set, and each recognised key clears its own bit, so a set bit among
    // the low 28 means that key never appeared and its constructor default should apply.
    var _mask = -1
    var num_keep: Long? = null
    var seed: Long? = null
    var num_predict: Long? = null
    var top_k: Long? = null
    var top_p: Double? = null
    var tfs_z: Double? = null
    var typical_p: Double? = null
    var repeat_last_n: Long? = null
    var temperature: Double? = null
    var repeat_penalty: Double? = null
    var presence_penalty: Double? = null
    var frequency_penalty: Double? = null
    var mirostat: Long? = null
    var mirostat_tau: Double? = null
    var mirostat_eta: Double? = null
    var penalize_newline: Boolean? = null
    var stop: List<String>? = null
    var numa: Boolean? = null
    var num_ctx: Long? = null
    var num_batch: Long? = null
    var num_gpu: Long? = null
    var main_gpu: Long? = null
    var low_vram: Boolean? = null
    var f16_kv: Boolean? = null
    var vocab_only: Boolean? = null
    var use_mmap: Boolean? = null
    var use_mlock: Boolean? = null
    var num_thread: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // num_keep
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_keep = reader.nextLong()
          }
          // Bit 0, value 1, for index 0; each later branch clears 1 shl its index, ending with
          // 134217728 (1 shl 27) for num_thread.
          _mask = _mask and 1.inv()
        }
        1 -> {
          // seed
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            seed = reader.nextLong()
          }
          _mask = _mask and 2.inv()
        }
        2 -> {
          // num_predict
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_predict = reader.nextLong()
          }
          _mask = _mask and 4.inv()
        }
        3 -> {
          // top_k
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            top_k = reader.nextLong()
          }
          _mask = _mask and 8.inv()
        }
        4 -> {
          // top_p
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            top_p = reader.nextDouble()
          }
          _mask = _mask and 16.inv()
        }
        5 -> {
          // tfs_z
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            tfs_z = reader.nextDouble()
          }
          _mask = _mask and 32.inv()
        }
        6 -> {
          // typical_p
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            typical_p = reader.nextDouble()
          }
          _mask = _mask and 64.inv()
        }
        7 -> {
          // repeat_last_n
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            repeat_last_n = reader.nextLong()
          }
          _mask = _mask and 128.inv()
        }
        8 -> {
          // temperature
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            temperature = reader.nextDouble()
          }
          _mask = _mask and 256.inv()
        }
        9 -> {
          // repeat_penalty
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            repeat_penalty = reader.nextDouble()
          }
          _mask = _mask and 512.inv()
        }
        10 -> {
          // presence_penalty
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            presence_penalty = reader.nextDouble()
          }
          _mask = _mask and 1024.inv()
        }
        11 -> {
          // frequency_penalty
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            frequency_penalty = reader.nextDouble()
          }
          _mask = _mask and 2048.inv()
        }
        12 -> {
          // mirostat
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            mirostat = reader.nextLong()
          }
          _mask = _mask and 4096.inv()
        }
        13 -> {
          // mirostat_tau
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            mirostat_tau = reader.nextDouble()
          }
          _mask = _mask and 8192.inv()
        }
        14 -> {
          // mirostat_eta
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            mirostat_eta = reader.nextDouble()
          }
          _mask = _mask and 16384.inv()
        }
        15 -> {
          // penalize_newline
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            penalize_newline = reader.nextBoolean()
          }
          _mask = _mask and 32768.inv()
        }
        16 -> {
          // stop
          stop = stopAdapter.fromJson(reader)
          _mask = _mask and 65536.inv()
        }
        17 -> {
          // numa
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            numa = reader.nextBoolean()
          }
          _mask = _mask and 131072.inv()
        }
        18 -> {
          // num_ctx
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_ctx = reader.nextLong()
          }
          _mask = _mask and 262144.inv()
        }
        19 -> {
          // num_batch
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_batch = reader.nextLong()
          }
          _mask = _mask and 524288.inv()
        }
        20 -> {
          // num_gpu
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_gpu = reader.nextLong()
          }
          _mask = _mask and 1048576.inv()
        }
        21 -> {
          // main_gpu
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            main_gpu = reader.nextLong()
          }
          _mask = _mask and 2097152.inv()
        }
        22 -> {
          // low_vram
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            low_vram = reader.nextBoolean()
          }
          _mask = _mask and 4194304.inv()
        }
        23 -> {
          // f16_kv
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            f16_kv = reader.nextBoolean()
          }
          _mask = _mask and 8388608.inv()
        }
        24 -> {
          // vocab_only
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            vocab_only = reader.nextBoolean()
          }
          _mask = _mask and 16777216.inv()
        }
        25 -> {
          // use_mmap
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            use_mmap = reader.nextBoolean()
          }
          _mask = _mask and 33554432.inv()
        }
        26 -> {
          // use_mlock
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            use_mlock = reader.nextBoolean()
          }
          _mask = _mask and 67108864.inv()
        }
        27 -> {
          // num_thread
          if (reader.peek() === JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            num_thread = reader.nextLong()
          }
          _mask = _mask and 134217728.inv()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // selectName gave -1 because the key is not in options, and after the name is skipped
          // above, the whole value, including any nested object or array, is consumed so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Leaves the reader past this object before either constructor path runs.
    reader.endObject()
    // -268435456 is -1 with the low 28 bits cleared (-(1 shl 28)), which means every key appeared
    // at least once, even as null. Only then does each argument come from JSON, so the plain
    // constructor is called without reflection.
    return if (_mask == -268435456) {
      @Suppress("UNCHECKED_CAST")
      ModelOptions(
          num_keep = num_keep,
          seed = seed,
          num_predict = num_predict,
          top_k = top_k,
          top_p = top_p,
          tfs_z = tfs_z,
          typical_p = typical_p,
          repeat_last_n = repeat_last_n,
          temperature = temperature,
          repeat_penalty = repeat_penalty,
          presence_penalty = presence_penalty,
          frequency_penalty = frequency_penalty,
          mirostat = mirostat,
          mirostat_tau = mirostat_tau,
          mirostat_eta = mirostat_eta,
          penalize_newline = penalize_newline,
          stop = stop,
          numa = numa,
          num_ctx = num_ctx,
          num_batch = num_batch,
          num_gpu = num_gpu,
          main_gpu = main_gpu,
          low_vram = low_vram,
          f16_kv = f16_kv,
          vocab_only = vocab_only,
          use_mmap = use_mmap,
          use_mlock = use_mlock,
          num_thread = num_thread
      )
    } else {
      // Reflection fallback for constructors with default values
      var localConstructor = defaultConstructor
      // Example: input {"seed":42,"top_k":40} gives _mask = -1 and 2.inv() and 8.inv() = -11. Bits
      // 1 and 3 are clear and the other 26 field bits stay set, telling the synthetic constructor
      // to use the declared default for every field except seed and top_k.
      if (localConstructor == null) {
        // The lookup needs the exact JVM signature of the Kotlin default-arguments constructor:
        // each nullable Long, Double and Boolean as its boxed object type in declaration order,
        // then an int mask and a DefaultConstructorMarker. Any mismatch with ModelOptions'
        // parameters makes getDeclaredConstructor throw NoSuchMethodException.
        localConstructor = ModelOptions::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, // num_keep: Long? 
            Long::class.javaObjectType, // seed: Long? 
            Long::class.javaObjectType, // num_predict: Long? 
            Long::class.javaObjectType, // top_k: Long? 
            Double::class.javaObjectType, // top_p: Double? 
            Double::class.javaObjectType, // tfs_z: Double? 
            Double::class.javaObjectType, // typical_p: Double? 
            Long::class.javaObjectType, // repeat_last_n: Long? 
            Double::class.javaObjectType, // temperature: Double? 
            Double::class.javaObjectType, // repeat_penalty: Double? 
            Double::class.javaObjectType, // presence_penalty: Double? 
            Double::class.javaObjectType, // frequency_penalty: Double? 
            Long::class.javaObjectType, // mirostat: Long? 
            Double::class.javaObjectType, // mirostat_tau: Double? 
            Double::class.javaObjectType, // mirostat_eta: Double? 
            Boolean::class.javaObjectType, // penalize_newline: Boolean? 
            List::class.java, // stop: List<String>? 
            Boolean::class.javaObjectType, // numa: Boolean? 
            Long::class.javaObjectType, // num_ctx: Long? 
            Long::class.javaObjectType, // num_batch: Long? 
            Long::class.javaObjectType, // num_gpu: Long? 
            Long::class.javaObjectType, // main_gpu: Long? 
            Boolean::class.javaObjectType, // low_vram: Boolean? 
            Boolean::class.javaObjectType, // f16_kv: Boolean? 
            Boolean::class.javaObjectType, // vocab_only: Boolean? 
            Boolean::class.javaObjectType, // use_mmap: Boolean? 
            Boolean::class.javaObjectType, // use_mlock: Boolean? 
            Long::class.javaObjectType, // num_thread: Long? 
            Int::class.javaPrimitiveType!!, // _mask: Int
            DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
      }
      // Thirty slots: the 28 field values in options order, the mask at index 28 and a null marker
      // at 29. Absent fields carry null here, but the constructor replaces them because their mask
      // bit is set.
      @Suppress("NAME_SHADOWING", "LocalVariableName")
      val arguments = arrayOfNulls<Any?>(30)
      arguments[0] = num_keep
      arguments[1] = seed
      arguments[2] = num_predict
      arguments[3] = top_k
      arguments[4] = top_p
      arguments[5] = tfs_z
      arguments[6] = typical_p
      arguments[7] = repeat_last_n
      arguments[8] = temperature
      arguments[9] = repeat_penalty
      arguments[10] = presence_penalty
      arguments[11] = frequency_penalty
      arguments[12] = mirostat
      arguments[13] = mirostat_tau
      arguments[14] = mirostat_eta
      arguments[15] = penalize_newline
      arguments[16] = stop
      arguments[17] = numa
      arguments[18] = num_ctx
      arguments[19] = num_batch
      arguments[20] = num_gpu
      arguments[21] = main_gpu
      arguments[22] = low_vram
      arguments[23] = f16_kv
      arguments[24] = vocab_only
      arguments[25] = use_mmap
      arguments[26] = use_mlock
      arguments[27] = num_thread
      arguments[28] = _mask
      arguments[29] = null
      // Reflection wraps any exception thrown by the constructor in an InvocationTargetException.
      localConstructor.newInstance(*arguments)
    }
  }
}
