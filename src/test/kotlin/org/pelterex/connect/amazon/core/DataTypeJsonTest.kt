/*
 * Checks that every DataType entry is written as a JSON string of its enum name and reads back to
 * the same entry, and that a string matching no entry fails to read.
 */
package org.pelterex.connect.amazon.core

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.model.DataType

class DataTypeJsonTest {
    private val json = ConnectMoshi(KotshiAmazonCoreJsonAdapterFactory)

    @Test
    fun `each data type to its string and back`() {
        DataType.entries.forEach {
            assertEquals("\"${it.name}\"", json.asFormatString(it))
            assertEquals(it, json.asA("\"${it.name}\"", DataType::class))
        }
    }

    @Test
    fun `an unknown data type is refused`() {
        // A name with no matching entry throws rather than reading as null or a default entry.
        assertThrows<JsonDataException> { json.asA("\"Text\"", DataType::class) }
    }
}
