/*
 * Checks the Cognito adapters against the service's PascalCase JSON for four operations. Each
 * request is written to an exact string and read back equal, and each reply body, including a
 * challenge reply in place of tokens, reads into the expected object. Fractional epoch seconds,
 * explicit nulls and missing required fields are covered, the last by checking that the error
 * names every missing property.
 */
package org.pelterex.connect.amazon.cognito

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.cognito.action.AdminCreateUser
import org.pelterex.connect.amazon.cognito.action.AuthInitiated
import org.pelterex.connect.amazon.cognito.action.CreateUserPool
import org.pelterex.connect.amazon.cognito.action.CreatedUser
import org.pelterex.connect.amazon.cognito.action.CreatedUserPool
import org.pelterex.connect.amazon.cognito.action.InitiateAuth
import org.pelterex.connect.amazon.cognito.action.ListUsers
import org.pelterex.connect.amazon.cognito.action.ListedUser
import org.pelterex.connect.amazon.cognito.action.PageOfListedUsers
import org.pelterex.connect.amazon.cognito.model.AccessToken
import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.AuthFlow
import org.pelterex.connect.amazon.cognito.model.AuthenticationResult
import org.pelterex.connect.amazon.cognito.model.AutoVerifiedAttribute
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.DeliveryMedium
import org.pelterex.connect.amazon.cognito.model.IdToken
import org.pelterex.connect.amazon.cognito.model.LambdaConfig
import org.pelterex.connect.amazon.cognito.model.MFAConfiguration
import org.pelterex.connect.amazon.cognito.model.PasswordPolicy
import org.pelterex.connect.amazon.cognito.model.PoolName
import org.pelterex.connect.amazon.cognito.model.RefreshToken
import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.User
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.cognito.model.UserPoolPolicy
import org.pelterex.connect.amazon.cognito.model.UserPoolType
import org.pelterex.connect.amazon.cognito.model.UserStatus
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username
import org.pelterex.connect.model.Timestamp

class CognitoJsonTest {
    private val json = ConnectMoshi(KotshiCognitoJsonAdapterFactory)

    @Test
    fun `create user pool to JSON and back, and its reply reads`() {
        // Only the properties given here are written; everything else in the request and in
        // PasswordPolicy is left out of the JSON, as the expected text shows.
        val request = CreateUserPool(
            PoolName.of("pool"),
            policies = UserPoolPolicy(PasswordPolicy(minimumLength = 8)),
            lambdaConfig = LambdaConfig(preSignUp = "arn:aws:lambda:eu-west-1:1:function:signup"),
            autoVerifiedAttributes = listOf(AutoVerifiedAttribute.of("email")),
            userPoolTags = mapOf("team" to "a")
        )
        val text = json.asFormatString(request)
        // Nested objects take PascalCase names too, so minimumLength is written as MinimumLength
        // inside Policies.PasswordPolicy.
        assertEquals(
            """{"PoolName":"pool","Policies":{"PasswordPolicy":{"MinimumLength":8}},""" +
                """"LambdaConfig":{"PreSignUp":"arn:aws:lambda:eu-west-1:1:function:signup"},""" +
                """"AutoVerifiedAttributes":["email"],"UserPoolTags":{"team":"a"}}""", text
        )
        assertEquals(request, json.asA(text, CreateUserPool::class))

        // CreationDate arrives as fractional seconds, 1.700000000617E9, and must equal
        // Timestamp.of(1700000000), so the fraction is dropped when read.
        assertEquals(
            CreatedUserPool(
                UserPoolType(
                    id = UserPoolId.of("eu-west-1_abc"), name = "pool", creationDate = Timestamp.of(1700000000),
                    estimatedNumberOfUsers = 0, mfaConfiguration = MFAConfiguration.of("OFF"),
                    lambdaConfig = LambdaConfig(preSignUp = "arn:aws:lambda:eu-west-1:1:function:signup")
                )
            ),
            json.asA(
                """{"UserPool":{"Id":"eu-west-1_abc","Name":"pool","CreationDate":1.700000000617E9,"EstimatedNumberOfUsers":0,""" +
                    """"MfaConfiguration":"OFF","LambdaConfig":{"PreSignUp":"arn:aws:lambda:eu-west-1:1:function:signup"}}}""",
                CreatedUserPool::class
            )
        )
    }

    @Test
    fun `admin create user with attributes to JSON and back, and its reply reads`() {
        // Username and Password come from the shared amazon core model, and each is written as a
        // plain string.
        val request = AdminCreateUser(
            UserPoolId.of("eu-west-1_abc"), Username.of("alice"),
            userAttributes = listOf(AttributeType("email", "alice@example.com"), AttributeType("email_verified", "true")),
            temporaryPassword = Password.of("Secret-1"),
            desiredDeliveryMediums = listOf(DeliveryMedium.of("EMAIL"))
        )
        val text = json.asFormatString(request)
        // UserAttributes keeps its list order, and each AttributeType becomes a Name/Value object.
        assertEquals(
            """{"UserPoolId":"eu-west-1_abc","Username":"alice","UserAttributes":[{"Name":"email","Value":"alice@example.com"},""" +
                """{"Name":"email_verified","Value":"true"}],"TemporaryPassword":"Secret-1","DesiredDeliveryMediums":["EMAIL"]}""",
            text
        )
        assertEquals(request, json.asA(text, AdminCreateUser::class))

        // The reply's keys come in a different order from the constructor's parameters, so reading
        // matches by name, not position.
        assertEquals(
            CreatedUser(
                User(
                    username = Username.of("alice"), userStatus = UserStatus.of("FORCE_CHANGE_PASSWORD"), enabled = true,
                    attributes = listOf(AttributeType("email", "alice@example.com")),
                    userCreateDate = Timestamp.of(1700000000), userLastModifiedDate = Timestamp.of(1700000000)
                )
            ),
            json.asA(
                """{"User":{"Username":"alice","Attributes":[{"Name":"email","Value":"alice@example.com"}],"Enabled":true,""" +
                    """"UserStatus":"FORCE_CHANGE_PASSWORD","UserCreateDate":1700000000,"UserLastModifiedDate":1700000000}}""",
                CreatedUser::class
            )
        )
    }

    @Test
    fun `initiate auth to JSON and back, and its replies with tokens or a challenge read`() {
        // AuthParameters is a plain string map, written in insertion order, USERNAME then
        // PASSWORD.
        val request = InitiateAuth(ClientId.of("client"), AuthFlow.of("USER_PASSWORD_AUTH"), mapOf("USERNAME" to "alice", "PASSWORD" to "pw"))
        val text = json.asFormatString(request)
        assertEquals("""{"ClientId":"client","AuthFlow":"USER_PASSWORD_AUTH","AuthParameters":{"USERNAME":"alice","PASSWORD":"pw"}}""", text)
        assertEquals(request, json.asA(text, InitiateAuth::class))

        // A successful reply has no ChallengeName or Session, which read as null, and its empty
        // ChallengeParameters reads as an empty map.
        assertEquals(
            AuthInitiated(
                challengeParameters = emptyMap(),
                authenticationResult = AuthenticationResult(
                    AccessToken.of("access"), 3600, IdToken.of("id"), refreshToken = RefreshToken.of("refresh"), tokenType = "Bearer"
                )
            ),
            json.asA(
                """{"ChallengeParameters":{},"AuthenticationResult":{"AccessToken":"access","ExpiresIn":3600,""" +
                    """"IdToken":"id","RefreshToken":"refresh","TokenType":"Bearer"}}""",
                AuthInitiated::class
            )
        )
        // A challenge reply carries no AuthenticationResult, so that property reads as null.
        assertEquals(
            AuthInitiated(ChallengeName.of("NEW_PASSWORD_REQUIRED"), Session.of("session"), mapOf("USER_ID_FOR_SRP" to "alice")),
            json.asA(
                """{"ChallengeName":"NEW_PASSWORD_REQUIRED","Session":"session","ChallengeParameters":{"USER_ID_FOR_SRP":"alice"}}""",
                AuthInitiated::class
            )
        )
    }

    @Test
    fun `list users to JSON and back, and a page of users reads`() {
        // limit and paginationToken are written as Limit and PaginationToken after UserPoolId.
        val request = ListUsers(UserPoolId.of("eu-west-1_abc"), limit = 10, paginationToken = "next")
        val text = json.asFormatString(request)
        assertEquals("""{"UserPoolId":"eu-west-1_abc","Limit":10,"PaginationToken":"next"}""", text)
        assertEquals(request, json.asA(text, ListUsers::class))

        // "Attributes":null reads the same as leaving it out, and PaginationToken may follow Users
        // in the body.
        assertEquals(
            PageOfListedUsers(
                "more",
                listOf(ListedUser(Username.of("alice"), true, Timestamp.of(1700000000), Timestamp.of(1700000001), UserStatus.of("CONFIRMED")))
            ),
            json.asA(
                """{"Users":[{"Username":"alice","Enabled":true,"UserStatus":"CONFIRMED","UserCreateDate":1700000000,""" +
                    """"UserLastModifiedDate":1700000001,"Attributes":null}],"PaginationToken":"more"}""",
                PageOfListedUsers::class
            )
        )
    }

    @Test
    fun `a reply without a required field is refused`() {
        val failure = assertThrows<JsonDataException> {
            json.asA(
                """{"Users":[{"Username":"alice","UserCreateDate":1700000000,"UserLastModifiedDate":1700000001}]}""",
                PageOfListedUsers::class
            )
        }
        // The user lacks both Enabled and UserStatus, and the message must name both, so reading
        // collects every missing required property before it throws, not just the first.
        assertTrue("Enabled" in failure.message!! && "UserStatus" in failure.message!!, failure.message)
    }
}
