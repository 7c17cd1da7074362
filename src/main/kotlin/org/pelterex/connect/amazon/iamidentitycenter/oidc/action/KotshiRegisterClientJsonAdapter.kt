/*
 * Converts RegisterClient values to and from JSON; clientName is required and the four list or URI
 * members are optional. fromJson records in a bit mask which optional keys appeared. If all of
 * them did, it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * default-argument constructor through reflection, so the class's own defaults fill the absent
 * members. That constructor is looked up once and kept in constructorRef.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientName
import org.pelterex.connect.amazon.iamidentitycenter.model.GrantType
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiRegisterClientJsonAdapter(moshi: Moshi) : NamedJsonAdapter<org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient>("KotshiJsonAdapter(RegisterClient)") {
  private val clientNameAdapter: JsonAdapter<ClientName> = moshi.adapter(ClientName::class.java, emptySet(), "clientName")
  /**
   * The list adapters are built from parameterized types, so their elements are read with the
   * String, GrantType or Uri adapter.
   */
  private val scopesAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "scopes")
  private val grantTypesAdapter: JsonAdapter<List<GrantType>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GrantType::class.java), emptySet(), "grantTypes")
  private val redirectUrisAdapter: JsonAdapter<List<Uri>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Uri::class.java), emptySet(), "redirectUris")
  private val issuerUrlAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(), "issuerUrl")
  private val options: JsonReader.Options = JsonReader.Options.of("clientName", "scopes", "grantTypes", "redirectUris", "issuerUrl")

  /**
   * Volatile, so a constructor resolved on one thread is seen by other threads. Two threads that
   * arrive first may both look it up, which only repeats the same reflective call.
   */
  @Volatile
  private var constructorRef: Constructor<org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient>? = null

  override fun toJson(writer: JsonWriter, value: org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject().run {
      name("clientName").also {
        clientNameAdapter.toJson(it, value.clientName)
      }
      name("scopes").also {
        scopesAdapter.toJson(it, value.scopes)
      }
      name("grantTypes").also {
        grantTypesAdapter.toJson(it, value.grantTypes)
      }
      name("redirectUris").also {
        redirectUrisAdapter.toJson(it, value.redirectUris)
      }
      name("issuerUrl").also {
        issuerUrlAdapter.toJson(it, value.issuerUrl)
      }
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Starts with every bit set. Bits 1 to 4 stand for scopes, grantTypes, redirectUris and
    // issuerUrl, and each bit is cleared when its key is read. Bit 0, for clientName, is never
    // cleared.
    var mask0 = -1
    var clientNameValue: ClientName? = null
    var scopesValue: List<String>? = null
    var grantTypesValue: List<GrantType>? = null
    var redirectUrisValue: List<Uri>? = null
    var issuerUrlValue: Uri? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> clientNameValue = clientNameAdapter.fromJson(reader)
        // A key that is present with an explicit null still clears its bit, so the constructor
        // receives null instead of the default.
        1 -> {
          // Unset the optional marker;
          mask0 = mask0 and 2.inv()
          scopesValue = scopesAdapter.fromJson(reader)
        }
        2 -> {
          // Unset the optional marker;
          mask0 = mask0 and 4.inv()
          grantTypesValue = grantTypesAdapter.fromJson(reader)
        }
        3 -> {
          // Unset the optional marker;
          mask0 = mask0 and 8.inv()
          redirectUrisValue = redirectUrisAdapter.fromJson(reader)
        }
        4 -> {
          // Unset the optional marker;
          mask0 = mask0 and 16.inv()
          issuerUrlValue = issuerUrlAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()

    var error: StringBuilder? = null
    // Only clientName is checked. The optional members may be null here whether or not their keys
    // appeared.
    if (clientNameValue == null) {
      error = error.appendNullableError("clientName")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }

    // 0xffffffe1 is -1 with bits 2, 4, 8 and 16 cleared, so it matches only when all four optional
    // keys were read. For example, a body with only clientName and scopes leaves the mask at
    // 0xfffffffd and takes the reflective path.
    if (mask0 == 0xffffffe1.toInt()) {
      return org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient(
          clientName = clientNameValue!!,
          scopes = scopesValue,
          grantTypes = grantTypesValue,
          redirectUris = redirectUrisValue,
          issuerUrl = issuerUrlValue
      )
    } else {
      // The parameter list mirrors the synthetic constructor: the five properties, then an Int
      // mask, then a DefaultConstructorMarker. It must change whenever RegisterClient's
      // constructor parameters change.
      val constructor = constructorRef ?: 
          org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient::class.java.getDeclaredConstructor(
              ClientName::class.java,
              List::class.java,
              List::class.java,
              List::class.java,
              Uri::class.java,
              Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).also { constructorRef = it }
      // A set bit in the mask tells the synthetic constructor to use that parameter's default and
      // ignore the value passed for it. The trailing null fills the marker parameter.
      return constructor.newInstance(
          clientNameValue,
          scopesValue,
          grantTypesValue,
          redirectUrisValue,
          issuerUrlValue,
          mask0,
          null
      )
    }
  }
}
