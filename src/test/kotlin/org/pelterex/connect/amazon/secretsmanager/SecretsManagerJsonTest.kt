/*
 * Checks that Secrets Manager requests write the PascalCase JSON the service takes and read back
 * equal, and that replies read into their types. The mapper joins this package's factory with the
 * amazon core factory, the package the shared Tag and ARN types come from. The last case shows
 * that a reply missing a required field, even inside a list item, raises JsonDataException.
 */
package org.pelterex.connect.amazon.secretsmanager

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.secretsmanager.action.CreateSecret
import org.pelterex.connect.amazon.secretsmanager.action.CreatedSecret
import org.pelterex.connect.amazon.secretsmanager.action.GetSecretValue
import org.pelterex.connect.amazon.secretsmanager.action.ListSecrets
import org.pelterex.connect.amazon.secretsmanager.model.Filter
import org.pelterex.connect.amazon.secretsmanager.model.SecretId
import org.pelterex.connect.amazon.secretsmanager.model.SortOrder
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import org.pelterex.connect.amazon.secretsmanager.model.VersionStage
import java.util.UUID

class SecretsManagerJsonTest {
    private val json = ConnectMoshi(KotshiSecretsManagerJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)

    @Test
    fun `create a secret and read the created secret`() {
        // A fixed UUID keeps the expected text stable, and the UUID is written as its standard
        // string form.
        val token = UUID.fromString("2f1e7c3a-8d6b-4a9e-9f1d-0c5b7a3e6d21")
        val request = CreateSecret("db-password", token, secretString = "s3cret", tags = listOf(Tag("team", "core")))
        val text = json.asFormatString(request)
        // Unset optional fields are left out, and the tags list is written as objects with Key and
        // Value.
        assertEquals(
            """{"Name":"db-password","ClientRequestToken":"$token","SecretString":"s3cret","Tags":[{"Key":"team","Value":"core"}]}""",
            text
        )
        assertEquals(request, json.asA(text, CreateSecret::class))
        // The reply's ARN, Name and VersionId map onto the three constructor arguments in that
        // order.
        assertEquals(
            CreatedSecret(ARN.of("arn:aws:secretsmanager:eu-west-1:123456789012:secret:db-password-AbCdEf"), "db-password", VersionId.of("v1")),
            json.asA(
                """{"ARN":"arn:aws:secretsmanager:eu-west-1:123456789012:secret:db-password-AbCdEf","Name":"db-password","VersionId":"v1"}""",
                CreatedSecret::class
            )
        )
    }

    @Test
    fun `get a secret value and list secrets with a filter`() {
        val get = GetSecretValue(SecretId.of("db-password"), versionStage = VersionStage.of("AWSCURRENT"))
        // Writing get and reading it back gives the same value, with versionStage kept and the
        // unset fields left at their defaults.
        assertEquals(get, json.asA(json.asFormatString(get), GetSecretValue::class))
        // A hand-written body with SecretId and VersionStage reads equal to get, so keys that are
        // not present take the same defaults used when building it.
        assertEquals(get, json.asA("""{"SecretId":"db-password","VersionStage":"AWSCURRENT"}""", GetSecretValue::class))

        val list = ListSecrets(maxResults = 10, sortOrder = SortOrder.of("asc"), filters = listOf(Filter("name", listOf("db-"))))
        val text = json.asFormatString(list)
        // This checks the Filters fragment alone, as a nested list of Key and Values objects; the
        // read on the next line proves the whole value.
        assertEquals(true, text.contains(""""Filters":[{"Key":"name","Values":["db-"]}]"""))
        assertEquals(list, json.asA(text, ListSecrets::class))
    }

    @Test
    fun `a reply without a required field is refused`() {
        // With ARN and VersionId absent, reading CreatedSecret throws.
        assertThrows<JsonDataException> { json.asA("""{"Name":"db-password"}""", CreatedSecret::class) }
        // A Filter without Values is refused, so a missing required field inside one list item
        // fails the whole ListSecrets read.
        assertThrows<JsonDataException> { json.asA("""{"Filters":[{"Key":"name"}]}""", ListSecrets::class) }
    }
}
