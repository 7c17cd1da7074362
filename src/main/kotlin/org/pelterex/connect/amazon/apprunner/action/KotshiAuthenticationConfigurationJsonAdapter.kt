/*
 * Reads and writes AuthenticationConfiguration as a JSON object with the keys AccessRoleArn and
 * ConnectionArn. Each ARN goes to the adapter Moshi supplies for that type. Both fields are
 * optional, so reading never fails on a missing key.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiAuthenticationConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AuthenticationConfiguration>("KotshiJsonAdapter(AuthenticationConfiguration)") {
  /**
   * The last argument names the field in Moshi's error messages.
   */
  private val accessRoleArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "accessRoleArn")

  private val connectionArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "connectionArn")

  /**
   * Key order here must match the indexes in the when inside fromJson.
   */
  private val options = JsonReader.Options.of("AccessRoleArn", "ConnectionArn")

  override fun toJson(writer: JsonWriter, value: AuthenticationConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AccessRoleArn")
    accessRoleArnAdapter.toJson(writer, value.accessRoleArn)
    writer.name("ConnectionArn")
    connectionArnAdapter.toJson(writer, value.connectionArn)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AuthenticationConfiguration? {
    // A JSON null yields a null object rather than an empty one.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var accessRoleArn: ARN? = null
    var connectionArn: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessRoleArn = accessRoleArnAdapter.fromJson(reader)
        1 -> connectionArn = connectionArnAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in a reply are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuthenticationConfiguration(accessRoleArn = accessRoleArn, connectionArn = connectionArn)
  }
}
