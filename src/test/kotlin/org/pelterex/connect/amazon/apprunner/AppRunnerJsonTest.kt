/*
 * Checks that the AppRunner JSON adapters, plugged into ConnectMoshi, write requests as the exact
 * text the service takes and read that text back to equal objects. They must also read reply
 * bodies in which optional fields are missing, and throw JsonDataException when a required field
 * is absent. Each test compares whole strings, so both property order and omitted nulls matter.
 */
package org.pelterex.connect.amazon.apprunner

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.apprunner.action.AuthenticationConfiguration
import org.pelterex.connect.amazon.apprunner.action.CodeConfiguration
import org.pelterex.connect.amazon.apprunner.action.CodeConfigurationValues
import org.pelterex.connect.amazon.apprunner.action.CodeRepository
import org.pelterex.connect.amazon.apprunner.action.ListServices
import org.pelterex.connect.amazon.apprunner.action.ServiceSummary
import org.pelterex.connect.amazon.apprunner.action.ServiceSummaryList
import org.pelterex.connect.amazon.apprunner.action.SourceCodeVersion
import org.pelterex.connect.amazon.apprunner.action.SourceConfiguration
import org.pelterex.connect.amazon.apprunner.model.NextToken
import org.pelterex.connect.amazon.apprunner.model.ServiceId
import org.pelterex.connect.amazon.apprunner.model.ServiceName
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri

class AppRunnerJsonTest {
    /**
     * One ConnectMoshi built over the AppRunner adapter factory serves both writing and reading in
     * every test.
     */
    private val json = ConnectMoshi(KotshiAppRunnerJsonAdapterFactory)

    @Test
    fun `list services to JSON and back`() {
        val request = ListServices(NextToken.of("page2"))
        val text = json.asFormatString(request)
        // Only NextToken is written, under its PascalCase service name.
        assertEquals("""{"NextToken":"page2"}""", text)
        assertEquals(request, json.asA(text, ListServices::class))
        // Reading {} gives ListServices() with no token, so the request has no required property.
        assertEquals(ListServices(), json.asA("{}", ListServices::class))
    }

    @Test
    fun `a reply with two services reads`() {
        // The second summary leaves out ServiceUrl and Status, which read as null, while the
        // CreatedAt and UpdatedAt numbers become Timestamp values.
        val reply = json.asA(
            """{"ServiceSummaryList":[""" +
                """{"CreatedAt":1700000000,"ServiceArn":"arn:aws:apprunner:eu-west-1:1:service/a/1","ServiceId":"1",""" +
                """"ServiceName":"a","ServiceUrl":"https://a.example","Status":"RUNNING","UpdatedAt":1700000100},""" +
                """{"CreatedAt":1700000200,"ServiceArn":"arn:aws:apprunner:eu-west-1:1:service/b/2","ServiceId":"2",""" +
                """"ServiceName":"b","UpdatedAt":1700000300}]}""",
            ServiceSummaryList::class
        )
        assertEquals(
            ServiceSummaryList(
                listOf(
                    ServiceSummary(
                        Timestamp.of(1700000000), ARN.of("arn:aws:apprunner:eu-west-1:1:service/a/1"), ServiceId.of("1"),
                        ServiceName.of("a"), Uri.of("https://a.example"), "RUNNING", Timestamp.of(1700000100)
                    ),
                    ServiceSummary(
                        Timestamp.of(1700000200), ARN.of("arn:aws:apprunner:eu-west-1:1:service/b/2"), ServiceId.of("2"),
                        ServiceName.of("b"), null, null, Timestamp.of(1700000300)
                    )
                )
            ), reply
        )
    }

    @Test
    fun `a source configuration with a code repository to JSON and back`() {
        val source = SourceConfiguration(
            AuthenticationConfiguration(connectionArn = ARN.of("arn:aws:apprunner:eu-west-1:1:connection/gh/1")), true,
            CodeRepository(
                "https://github.example/shop", SourceCodeVersion("BRANCH", "main"),
                CodeConfiguration(CodeConfigurationValues("PYTHON_3", startCommand = "python app.py", runtimeEnvironmentVariables = mapOf("MODE" to "prod")), "API")
            )
        )
        val text = json.asFormatString(source)
        // RuntimeEnvironmentVariables comes before StartCommand in the output although
        // startCommand is passed first, so key order follows the adapter's property order, not the
        // call.
        assertEquals(
            """{"AuthenticationConfiguration":{"ConnectionArn":"arn:aws:apprunner:eu-west-1:1:connection/gh/1"},"AutoDeploymentsEnabled":true,""" +
                """"CodeRepository":{"RepositoryUrl":"https://github.example/shop","SourceCodeVersion":{"Type":"BRANCH","Value":"main"},""" +
                """"CodeConfiguration":{"CodeConfigurationValues":{"Runtime":"PYTHON_3","RuntimeEnvironmentVariables":{"MODE":"prod"},""" +
                """"StartCommand":"python app.py"},"ConfigurationSource":"API"}}}""", text
        )
        // Reading the written text back must rebuild an equal nested object.
        assertEquals(source, json.asA(text, SourceConfiguration::class))
    }

    @Test
    fun `a body without a required field is refused`() {
        // Compared with the earlier reply, this summary also lacks UpdatedAt; ServiceUrl and
        // Status were shown to be optional, so the missing UpdatedAt is what makes reading throw.
        assertThrows<JsonDataException> {
            json.asA("""{"ServiceSummaryList":[{"CreatedAt":1,"ServiceArn":"a","ServiceId":"1","ServiceName":"a"}]}""", ServiceSummaryList::class)
        }
    }
}
