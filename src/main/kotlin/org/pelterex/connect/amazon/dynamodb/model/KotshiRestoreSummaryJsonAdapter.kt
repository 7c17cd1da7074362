/*
 * Converts RestoreSummary to and from a JSON object with the keys RestoreDateTime,
 * RestoreInProgress, SourceBackupArn and SourceTableArn. It hands timestamps and ARNs to adapters
 * obtained from Moshi at construction. Writing always emits all four keys and passes null values
 * on to the nested adapters. Reading records in a bit mask which keys appeared. When all four
 * appeared it calls the constructor directly; otherwise it calls the Kotlin defaults constructor,
 * found by reflection, so absent keys take the class's default values.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiRestoreSummaryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RestoreSummary>("KotshiJsonAdapter(" + "RestoreSummary" + ")") {
    /**
     * Each lookup passes the JSON key as the field name that Moshi reports in its errors.
     */
    private val restoreDateTimeAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java, emptySet(), "RestoreDateTime")
    private val sourceBackupArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "SourceBackupArn")
    private val sourceTableArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "SourceTableArn")

    /**
     * selectName returns positions in this list, so the order must match branches 0 to 3 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RestoreDateTime", "RestoreInProgress", "SourceBackupArn", "SourceTableArn")

    @Volatile
    private var defaultConstructor: Constructor<RestoreSummary>? = null

    override fun toJson(writer: JsonWriter, value: RestoreSummary?) {if (value == null) {
        writer.nullValue()
        return
    }
        writer.beginObject()
      writer.name("RestoreDateTime")
      restoreDateTimeAdapter.toJson(writer, value.restoreDateTime)
      writer.name("RestoreInProgress")
      writer.value(value.restoreInProgress)
      writer.name("SourceBackupArn")
      sourceBackupArnAdapter.toJson(writer, value.sourceBackupArn)
      writer.name("SourceTableArn")
      sourceTableArnAdapter.toJson(writer, value.sourceTableArn)
      writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RestoreSummary? {if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<RestoreSummary>()
    }

    // Each property read clears its bit; remaining set bits select constructor defaults.
    var mask = -1
    var restoreDateTime: Timestamp? = null
    var restoreInProgress: Boolean? = null
    var sourceBackupArn: ARN? = null
    var sourceTableArn: ARN? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          restoreDateTime = restoreDateTimeAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          // A JSON null is skipped and leaves the value null, but the bit below is still cleared,
          // so the constructor receives that null instead of the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            restoreInProgress = reader.nextBoolean()
          }
          mask = mask and 2.inv()
        }
        2 -> {
          sourceBackupArn = sourceBackupArnAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          sourceTableArn = sourceTableArnAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // -16 is -1 with bits 0 to 3 cleared, which means every key appeared. With only
    // RestoreDateTime and SourceTableArn present, mask is -10, bits 1 and 2 stay set, and the else
    // branch defaults those two parameters.
    if (mask == -16) {
      return RestoreSummary(
                restoreDateTime = restoreDateTime,
                restoreInProgress = restoreInProgress,
                sourceBackupArn = sourceBackupArn,
                sourceTableArn = sourceTableArn)
    } else {
      // The lookup matches the defaults constructor: the four properties, an Int mask of the
      // parameters to default, and a DefaultConstructorMarker, which is passed as null.
      val localConstructor: Constructor<RestoreSummary> = defaultConstructor
          ?: RestoreSummary::class.java.getDeclaredConstructor(
              Timestamp::class.java,
              Boolean::class.javaObjectType,
              ARN::class.java,
              ARN::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      return localConstructor.newInstance(
          restoreDateTime,
          restoreInProgress,
          sourceBackupArn,
          sourceTableArn,
          mask,
          null)
    }
  }
}
