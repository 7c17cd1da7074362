/*
 * Reads and writes Target as a JSON object keyed Arn, RoleArn, Input, RetryPolicy and
 * DeadLetterConfig. Nested values go through adapters fetched from the Moshi instance when the
 * adapter is constructed, so construction fails if Moshi cannot supply any of them. Reading
 * accepts keys in any order and skips unknown ones. It throws if either ARN is missing or null,
 * and one message names every missing key.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTargetJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Target>("KotshiJsonAdapter(Target)") {
  /**
   * The third argument only labels this lookup in Moshi's error messages; roleArnAdapter below
   * resolves the same ARN type.
   */
  private val arnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "arn")

  private val roleArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "roleArn")

  private val retryPolicyAdapter: JsonAdapter<RetryPolicy> = moshi.adapter(RetryPolicy::class.java, emptySet(), "retryPolicy")

  private val deadLetterConfigAdapter: JsonAdapter<DeadLetterConfig> = moshi.adapter(DeadLetterConfig::class.java, emptySet(), "deadLetterConfig")

  private val options = JsonReader.Options.of("Arn", "RoleArn", "Input", "RetryPolicy", "DeadLetterConfig")

  override fun toJson(writer: JsonWriter, value: Target?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Arn")
    arnAdapter.toJson(writer, value.arn)
    writer.name("RoleArn")
    roleArnAdapter.toJson(writer, value.roleArn)
    // Input is a plain string written inline; JsonWriter handles a null value directly, with no
    // nested adapter involved.
    writer.name("Input").value(value.input)
    writer.name("RetryPolicy")
    // An unset retry policy or dead-letter config is still passed to its adapter, so the key is
    // written and that adapter decides what to emit for null.
    retryPolicyAdapter.toJson(writer, value.retryPolicy)
    writer.name("DeadLetterConfig")
    deadLetterConfigAdapter.toJson(writer, value.deadLetterConfig)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Target? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var arn: ARN? = null
    var roleArn: ARN? = null
    var input: String? = null
    var retryPolicy: RetryPolicy? = null
    var deadLetterConfig: DeadLetterConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The delegated adapter consumes the whole value itself, so no null check precedes these
        // calls, unlike the inline Input branch.
        0 -> arn = arnAdapter.fromJson(reader)
        1 -> roleArn = roleArnAdapter.fromJson(reader)
        // Input is read inline: a JSON null consumes the token and leaves input null, and any
        // other token must be a string.
        2 -> input = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> retryPolicy = retryPolicyAdapter.fromJson(reader)
        4 -> deadLetterConfig = deadLetterConfigAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both checks run before anything is thrown, so a body missing Arn and RoleArn reports both
    // names in one exception.
    if (arn == null) errorBuilder = errorBuilder.appendNullableError("Arn")
    if (roleArn == null) errorBuilder = errorBuilder.appendNullableError("RoleArn")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! assertions cannot fail here, because the checks above have already thrown for a null
    // arn or roleArn.
    return Target(arn = arn!!, roleArn = roleArn!!, input = input, retryPolicy = retryPolicy, deadLetterConfig = deadLetterConfig)
  }
}
