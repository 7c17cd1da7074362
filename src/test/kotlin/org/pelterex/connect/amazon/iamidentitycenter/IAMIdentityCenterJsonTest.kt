/*
 * Checks that the IAM Identity Center OIDC request and reply types write the exact JSON expected
 * and read back equal, using one ConnectMoshi built from this package's Kotshi adapter factory.
 * Each round-trip case writes a value with asFormatString, compares the text, then reads it back
 * with asA. The last case shows that a body missing a required field raises JsonDataException
 * instead of yielding a partial object.
 */
package org.pelterex.connect.amazon.iamidentitycenter

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientName
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.connect.amazon.iamidentitycenter.model.DeviceCode
import org.pelterex.connect.amazon.iamidentitycenter.model.GrantType
import org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken
import org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient
import org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisteredClient
import org.pelterex.connect.amazon.iamidentitycenter.oidc.action.StartDeviceAuthorization
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri

class IAMIdentityCenterJsonTest {
    /**
     * One mapper, built with this package's adapter factory, serves every case in the class.
     */
    private val json = ConnectMoshi(KotshiIAMIdentityCenterJsonAdapterFactory)
    /**
     * The registration and token cases reuse this device-code grant type, so both show that the
     * grant string is written verbatim as a JSON string.
     */
    private val deviceGrant = GrantType.of("urn:ietf:params:oauth:grant-type:device_code")

    @Test
    fun `client registration to JSON and back`() {
        // Every field is given here, so the expected text below lists all five keys in the order
        // the constructor declares them.
        val request = RegisterClient(
            ClientName.of("cli"), listOf("sso:account:access"), listOf(deviceGrant),
            listOf(Uri.of("http://127.0.0.1:8080/callback")), Uri.of("https://identitycenter.example/issuer")
        )
        val text = json.asFormatString(request)
        assertEquals(
            """{"clientName":"cli","scopes":["sso:account:access"],"grantTypes":["urn:ietf:params:oauth:grant-type:device_code"],""" +
                """"redirectUris":["http://127.0.0.1:8080/callback"],"issuerUrl":"https://identitycenter.example/issuer"}""", text
        )
        // Reading the written text gives a value equal to the request, so no field is lost or
        // changed on the way.
        assertEquals(request, json.asA(text, RegisterClient::class))
        // A body with only clientName and scopes reads equal to a value built with just those two,
        // so absent keys take the constructor's defaults.
        assertEquals(RegisterClient(ClientName.of("cli"), scopes = listOf("openid")), json.asA("""{"clientName":"cli","scopes":["openid"]}""", RegisterClient::class))
    }

    @Test
    fun `a registered client reads`() {
        // The two absent fields read as null, and each number in the body maps straight to
        // Timestamp.of of that same number.
        assertEquals(
            RegisteredClient(ClientId.of("id"), ClientSecret.of("secret"), Timestamp.of(1700000000), Timestamp.of(1707776000), null, null),
            json.asA(
                """{"clientId":"id","clientSecret":"secret","clientIdIssuedAt":1700000000,"clientSecretExpiresAt":1707776000}""",
                RegisteredClient::class
            )
        )
    }

    @Test
    fun `device authorization and token requests to JSON and back`() {
        val start = StartDeviceAuthorization(ClientId.of("id"), ClientSecret.of("secret"), Uri.of("https://start.example/start"))
        val startText = json.asFormatString(start)
        assertEquals("""{"clientId":"id","clientSecret":"secret","startUrl":"https://start.example/start"}""", startText)
        assertEquals(start, json.asA(startText, StartDeviceAuthorization::class))

        // The three trailing nulls do not show up in the expected text below, which has four keys,
        // so null fields are left out on write rather than written as null.
        val token = CreateToken(ClientId.of("id"), ClientSecret.of("secret"), deviceGrant, DeviceCode.of("dev"), null, null, null)
        val tokenText = json.asFormatString(token)
        assertEquals("""{"clientId":"id","clientSecret":"secret","grantType":"urn:ietf:params:oauth:grant-type:device_code","deviceCode":"dev"}""", tokenText)
        assertEquals(token, json.asA(tokenText, CreateToken::class))
    }

    @Test
    fun `a body without a required field is refused`() {
        // clientSecret and deviceCode are absent from this body, and the reader throws rather than
        // building a CreateToken without them.
        assertThrows<JsonDataException> {
            json.asA("""{"clientId":"id","grantType":"authorization_code"}""", CreateToken::class)
        }
    }
}
