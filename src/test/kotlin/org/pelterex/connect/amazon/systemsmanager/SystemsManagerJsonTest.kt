/*
 * Checks the Systems Manager parameter types with a ConnectMoshi that joins this package's factory
 * with the amazon core factory. One Parameter value is shared by the get and read cases, so both
 * compare against the same name, type, value and version. The last case shows that a nested
 * parameter missing required fields makes the outer read throw.
 */
package org.pelterex.connect.amazon.systemsmanager

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory
import org.pelterex.connect.amazon.systemsmanager.action.GetParameters
import org.pelterex.connect.amazon.systemsmanager.action.GetParametersResult
import org.pelterex.connect.amazon.systemsmanager.action.ParameterValue
import org.pelterex.connect.amazon.systemsmanager.action.PutParameter
import org.pelterex.connect.amazon.systemsmanager.action.PutParameterResult
import org.pelterex.connect.amazon.systemsmanager.model.Parameter
import org.pelterex.connect.amazon.systemsmanager.model.ParameterType
import org.pelterex.connect.amazon.systemsmanager.model.SSMParameterName

class SystemsManagerJsonTest {
    private val json = ConnectMoshi(KotshiSystemsManagerJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)
    private val name = SSMParameterName.of("/app/db/url")
    /**
     * The Version 3 here must match the Version in each reply body below for the equality checks
     * to hold.
     */
    private val parameter = Parameter(name, ParameterType.of("String"), "jdbc:postgresql://db/app", 3)

    @Test
    fun `put a parameter and read the result`() {
        // overwrite is the one optional field set, so it is the only key written after Name, Value
        // and Type.
        val put = PutParameter(name, "jdbc:postgresql://db/app", ParameterType.of("String"), overwrite = true)
        val text = json.asFormatString(put)
        assertEquals("""{"Name":"/app/db/url","Value":"jdbc:postgresql://db/app","Type":"String","Overwrite":true}""", text)
        assertEquals(put, json.asA(text, PutParameter::class))
        // PutParameterResult takes the tier string first and the version second.
        assertEquals(PutParameterResult("Standard", 3), json.asA("""{"Tier":"Standard","Version":3}""", PutParameterResult::class))
    }

    @Test
    fun `get parameters and read the result`() {
        // The second name is the one the reply below lists as invalid; withDecryption is written
        // as a JSON boolean.
        val get = GetParameters(listOf(name, SSMParameterName.of("/app/missing")), withDecryption = true)
        assertEquals("""{"Names":["/app/db/url","/app/missing"],"WithDecryption":true}""", json.asFormatString(get))
        // Names that did not resolve come back as plain strings in InvalidParameters, while found
        // ones read as full Parameter objects.
        assertEquals(
            GetParametersResult(listOf("/app/missing"), listOf(parameter)),
            json.asA(
                """{"InvalidParameters":["/app/missing"],"Parameters":[{"Name":"/app/db/url","Type":"String","Value":"jdbc:postgresql://db/app","Version":3}]}""",
                GetParametersResult::class
            )
        )
    }

    @Test
    fun `a reply reads as a parameter value`() {
        assertEquals(
            ParameterValue(parameter),
            json.asA("""{"Parameter":{"Name":"/app/db/url","Type":"String","Value":"jdbc:postgresql://db/app","Version":3}}""", ParameterValue::class)
        )
        // A nested parameter with Name and Type but no Value or Version is refused, and that
        // failure fails the whole ParameterValue read.
        assertThrows<JsonDataException> { json.asA("""{"Parameter":{"Name":"/app/db/url","Type":"String"}}""", ParameterValue::class) }
    }
}
