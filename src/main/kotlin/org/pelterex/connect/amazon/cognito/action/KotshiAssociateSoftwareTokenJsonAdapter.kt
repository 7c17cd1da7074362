/*
 * Converts AssociateSoftwareToken to and from a JSON object with the optional keys AccessToken and
 * Session, using Moshi delegate adapters. Neither field is required, so fromJson never throws for
 * missing keys. Instead, each key found clears one bit of a mask, and any field left unset takes
 * the class's default through Kotlin's default-argument constructor, called by reflection.
 */
package org.pelterex.connect.amazon.cognito.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cognito.model.AccessToken
import org.pelterex.connect.amazon.cognito.model.Session
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiAssociateSoftwareTokenJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<AssociateSoftwareToken>("KotshiJsonAdapter(AssociateSoftwareToken)") {
  private val accessTokenAdapter: JsonAdapter<AccessToken> = moshi.adapter(AccessToken::class.java, emptySet(),
      "AccessToken")

  private val sessionAdapter: JsonAdapter<Session> = moshi.adapter(Session::class.java, emptySet(), "Session"
      )

  private val options: JsonReader.Options = JsonReader.Options.of("AccessToken", "Session")

  /**
   * Filled the first time the default path runs and reused after that.
   */
  @Volatile
  private var defaultConstructor: Constructor<AssociateSoftwareToken>? = null

  override fun toJson(writer: JsonWriter, value: AssociateSoftwareToken?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AccessToken")
    this.accessTokenAdapter.toJson(writer, value.accessToken)
    writer.name("Session")
    this.sessionAdapter.toJson(writer, value.session)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AssociateSoftwareToken? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AssociateSoftwareToken>()
    }

    // A cleared bit marks a defaulted parameter that was supplied
    var constructorDoneMask: Int = -1
    var accessToken: AccessToken? = null
    var sessionToken: Session? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = this.accessTokenAdapter.fromJson(reader)
          // The bit is cleared whatever the delegate returns, so a null it yields is passed on as
          // null rather than replaced by the default.
          constructorDoneMask = constructorDoneMask and 1.inv()
        }
        1 -> {
          sessionToken = this.sessionAdapter.fromJson(reader)
          constructorDoneMask = constructorDoneMask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were present.
    return if (constructorDoneMask == 0xfffffffc.toInt()) {
      AssociateSoftwareToken(
        accessToken = accessToken,
        session = sessionToken
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AssociateSoftwareToken> = this.defaultConstructor ?:
          AssociateSoftwareToken::class.java.getDeclaredConstructor(AccessToken::class.java, Session::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // For input that holds only AccessToken, the mask is 0xfffffffe, so bit 1 stays set and
      // session takes its default. An empty object passes -1, and both fields take their defaults.
      localConstructor.newInstance(accessToken, sessionToken, constructorDoneMask.toInt(), null)
    }
  }
}
