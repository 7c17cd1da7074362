/*
 * Checks that the Cognito Identity request and reply types match the JSON the service uses. Each
 * request test writes a value with the shared ConnectMoshi, compares the exact text, then reads it
 * back and expects an equal object, so both key names and key order are pinned. Reply tests only
 * read. The last one shows that a missing credential field makes the read fail instead of
 * producing a partial object.
 */
package org.pelterex.connect.amazon.cognitoidentity

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.cognitoidentity.action.GetId
import org.pelterex.connect.amazon.cognitoidentity.action.Identity
import org.pelterex.connect.amazon.cognitoidentity.action.IdentityCredentials
import org.pelterex.connect.amazon.cognitoidentity.action.TemporaryCredentials
import org.pelterex.connect.amazon.cognitoidentity.model.IdentityId
import org.pelterex.connect.amazon.cognitoidentity.model.IdentityPoolId
import org.pelterex.connect.amazon.core.model.AccessKeyId
import org.pelterex.connect.amazon.core.model.SecretAccessKey
import org.pelterex.connect.amazon.core.model.SessionToken
import org.pelterex.connect.model.Timestamp

class CognitoIdentityJsonTest {
    /**
     * One instance built from the generated Cognito Identity adapters, shared by every test in the
     * class.
     */
    private val json = ConnectMoshi(KotshiCognitoIdentityJsonAdapterFactory)

    @Test
    fun `get id to JSON and back`() {
        // Logins is keyed by provider name strings, and the expected text shows those keys written
        // unchanged, slashes and colons included.
        val request = GetId(IdentityPoolId.of("eu-west-1:pool"), logins = mapOf("cognito-idp.eu-west-1.amazonaws.com/eu-west-1_abc" to "token"))
        val text = json.asFormatString(request)
        assertEquals("""{"IdentityPoolId":"eu-west-1:pool","Logins":{"cognito-idp.eu-west-1.amazonaws.com/eu-west-1_abc":"token"}}""", text)
        assertEquals(request, json.asA(text, GetId::class))
    }

    @Test
    fun `identity to JSON and back`() {
        val identity = Identity(IdentityId.of("eu-west-1:id"))
        val text = json.asFormatString(identity)
        assertEquals("""{"IdentityId":"eu-west-1:id"}""", text)
        assertEquals(identity, json.asA(text, Identity::class))
    }

    @Test
    fun `a reply with credentials reads`() {
        // The JSON key SecretKey fills the SecretAccessKey value, and the numeric Expiration reads
        // into a Timestamp of the same number of seconds.
        assertEquals(
            IdentityCredentials(
                IdentityId.of("eu-west-1:id"),
                TemporaryCredentials(AccessKeyId.of("ASIA1"), SecretAccessKey.of("secret"), SessionToken.of("token"), Timestamp.of(1700003600))
            ),
            json.asA(
                """{"IdentityId":"eu-west-1:id","Credentials":{"AccessKeyId":"ASIA1","SecretKey":"secret",""" +
                    """"SessionToken":"token","Expiration":1700003600}}""",
                IdentityCredentials::class
            )
        )
    }

    @Test
    fun `credentials without a session token are refused`() {
        // Credentials has no SessionToken here, so the read throws JsonDataException rather than
        // building credentials without a token.
        assertThrows<JsonDataException> {
            json.asA("""{"IdentityId":"eu-west-1:id","Credentials":{"AccessKeyId":"ASIA1","SecretKey":"secret"}}""", IdentityCredentials::class)
        }
    }
}
