/*
 * Checks that DynamoDB requests encode to the exact JSON the service takes and decode back equal,
 * and that replies and stream events read into the model. Encoded text is compared as one whole
 * string, so field order and omitted fields matter. Decoded requests are compared with the
 * originals by data class equality. One shared item, held both as JSON text and as a map of
 * attribute values, serves the put, get and PartiQL tests.
 */
package org.pelterex.connect.amazon.dynamodb

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.dynamodb.action.BatchExecuteStatement
import org.pelterex.connect.amazon.dynamodb.action.BatchStatements
import org.pelterex.connect.amazon.dynamodb.action.CreateTable
import org.pelterex.connect.amazon.dynamodb.action.ExecuteTransaction
import org.pelterex.connect.amazon.dynamodb.action.GetResponse
import org.pelterex.connect.amazon.dynamodb.action.PutItem
import org.pelterex.connect.amazon.dynamodb.action.TableDescriptionResponse
import org.pelterex.connect.amazon.dynamodb.events.DynamoDbEvent
import org.pelterex.connect.amazon.dynamodb.events.EventName
import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.BatchStatementError
import org.pelterex.connect.amazon.dynamodb.model.DynamoDataType
import org.pelterex.connect.amazon.dynamodb.model.ErrorCode
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.IndexName
import org.pelterex.connect.amazon.dynamodb.model.IndexStatus
import org.pelterex.connect.amazon.dynamodb.model.KeySchema
import org.pelterex.connect.amazon.dynamodb.model.KeyType
import org.pelterex.connect.amazon.dynamodb.model.ParameterizedStatement
import org.pelterex.connect.amazon.dynamodb.model.Projection
import org.pelterex.connect.amazon.dynamodb.model.ProjectionType
import org.pelterex.connect.amazon.dynamodb.model.ReqStatement
import org.pelterex.connect.amazon.dynamodb.model.TableName
import org.pelterex.connect.amazon.dynamodb.model.TableStatus
import org.pelterex.connect.amazon.dynamodb.model.toItem
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.Timestamp

class DynamoDbJsonTest {
    /**
     * Both factories are given because the DynamoDB model refers to types from the core package,
     * such as the ARN in a table description.
     */
    private val json = ConnectMoshi(KotshiDynamoDbJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)

    private fun name(value: String) = AttributeName.of(value)

    /**
     * Every attribute is an object with one key naming its DynamoDB type: numbers travel as
     * strings, binaries as base64 text, and sets as arrays. The key order here matches the
     * insertion order of item below, and the exact string comparison in the put test depends on
     * that.
     */
    private val itemJson = """{"id":{"S":"p1"},"age":{"N":"42"},"photo":{"B":"AQID"},"member":{"BOOL":true},""" +
        """"gone":{"NULL":true},"tags":{"SS":["a","b"]},"scores":{"NS":["1","2"]},"blobs":{"BS":["AQ==","Ag=="]},""" +
        """"list":{"L":[{"S":"x"},{"N":"1"}]},"map":{"M":{"k":{"S":"v"}}}}"""

    /**
     * Mirrors itemJson field by field: each AttributeValue sets just one of its type fields, such
     * as n = "42" for {"N":"42"}.
     */
    private val item = mapOf(
        name("id") to AttributeValue(s = "p1"),
        name("age") to AttributeValue(n = "42"),
        name("photo") to AttributeValue(b = Base64Blob.of("AQID")),
        name("member") to AttributeValue(bOOL = true),
        name("gone") to AttributeValue(nULL = true),
        name("tags") to AttributeValue(sS = setOf("a", "b")),
        name("scores") to AttributeValue(nS = setOf("1", "2")),
        name("blobs") to AttributeValue(bS = setOf(Base64Blob.of("AQ=="), Base64Blob.of("Ag=="))),
        name("list") to AttributeValue(l = listOf(AttributeValue(s = "x"), AttributeValue(n = "1"))),
        name("map") to AttributeValue(m = mapOf(name("k") to AttributeValue(s = "v")))
    )

    /**
     * A single HASH key on id, reused as the expected key schema when the table description is
     * read.
     */
    private val keySchema = listOf(KeySchema(name("id"), KeyType.HASH))

    @Test
    fun `a create table with a global secondary index and its table description`() {
        val request = CreateTable(
            tableName = TableName.of("people"),
            keySchema = keySchema,
            attributeDefinitions = listOf(AttributeDefinition(name("id"), DynamoDataType.S), AttributeDefinition(name("city"), DynamoDataType.S)),
            globalSecondaryIndexes = listOf(
                GlobalSecondaryIndex(IndexName.of("byCity"), listOf(KeySchema(name("city"), KeyType.HASH)), Projection(projectionType = ProjectionType.ALL))
            )
        )
        val text = json.asFormatString(request)
        // Only the fields that were set appear, under PascalCase names, and enum values go as
        // their names, such as HASH and S.
        assertEquals(
            """{"TableName":"people","KeySchema":[{"AttributeName":"id","KeyType":"HASH"}],""" +
                """"AttributeDefinitions":[{"AttributeName":"id","AttributeType":"S"},{"AttributeName":"city","AttributeType":"S"}],""" +
                """"GlobalSecondaryIndexes":[{"IndexName":"byCity","KeySchema":[{"AttributeName":"city","KeyType":"HASH"}],""" +
                """"Projection":{"ProjectionType":"ALL"}}]}""", text
        )
        // Decoding the encoded text must give an object equal to the request, so encoding and
        // decoding agree.
        assertEquals(request, json.asA(text, CreateTable::class))

        // The reply wraps the description under TableDescription. The number in CreationDateTime
        // reads into a Timestamp, and the index entry has no KeySchema yet still reads.
        val table = json.asA(
            """{"TableDescription":{"TableName":"people","TableStatus":"CREATING","CreationDateTime":1700000000,""" +
                """"KeySchema":[{"AttributeName":"id","KeyType":"HASH"}],"ItemCount":0,"TableArn":"arn:aws:dynamodb:eu-west-1:1:table/people",""" +
                """"GlobalSecondaryIndexes":[{"IndexName":"byCity","IndexStatus":"CREATING","Projection":{"ProjectionType":"ALL"}}]}}""",
            TableDescriptionResponse::class
        ).tableDescription
        assertEquals(TableStatus.CREATING, table.TableStatus)
        assertEquals(Timestamp.of(1700000000), table.CreationDateTime)
        assertEquals(keySchema, table.KeySchema)
        assertEquals(ARN.of("arn:aws:dynamodb:eu-west-1:1:table/people"), table.TableArn)
        // The index status comes from the one nested index entry; single() throws if there is none
        // or more than one.
        assertEquals(IndexStatus.CREATING, table.GlobalSecondaryIndexes!!.single().indexStatus)
    }

    @Test
    fun `an item with every kind of attribute is put and got back equal`() {
        val put = PutItem(TableName.of("people"), item)
        val text = json.asFormatString(put)
        // TableName comes before Item, and the item's attributes keep the order in which they were
        // added to the map.
        assertEquals("""{"TableName":"people","Item":$itemJson}""", text)
        assertEquals(put, json.asA(text, PutItem::class))

        // A get reply can carry capacity figures both as a total and per table; here both are 0.5.
        val got = json.asA("""{"Item":$itemJson,"ConsumedCapacity":{"TableName":"people","CapacityUnits":0.5,"Table":{"CapacityUnits":0.5}}}""", GetResponse::class)
        // toItem() converts the reply's item so that it can be compared with the map that was put.
        assertEquals(item, got.item!!.toItem())
        assertEquals(0.5, got.consumedCapacity!!.table!!.capacityUnits)
    }

    @Test
    fun `a reply without a required field is refused`() {
        // TableDescription is required, so a reply holding only ConsumedCapacity fails to read
        // instead of giving a null description.
        val failure = assertThrows<JsonDataException> { json.asA("""{"ConsumedCapacity":{}}""", TableDescriptionResponse::class) }
        // The message names each missing property by its JSON name and gives the path, here the
        // root $.
        assertEquals("The following properties were null: TableDescription (at path \$)", failure.message)
    }

    @Test
    fun `partiql statements and their items and errors`() {
        // Each positional ? in the statement has its value in Parameters, given as an attribute
        // value.
        val request = BatchExecuteStatement(listOf(ReqStatement("SELECT * FROM people WHERE id = ?", parameters = listOf(AttributeValue(s = "p1")))))
        val text = json.asFormatString(request)
        assertEquals("""{"Statements":[{"Statement":"SELECT * FROM people WHERE id = ?","Parameters":[{"S":"p1"}]}]}""", text)
        assertEquals(request, json.asA(text, BatchExecuteStatement::class))

        // A transaction uses the same statement shape but lists it under TransactStatements
        // instead of Statements.
        val transaction = ExecuteTransaction(listOf(ParameterizedStatement("DELETE FROM people WHERE id = ?", listOf(AttributeValue(s = "p1")))))
        val transactionText = json.asFormatString(transaction)
        assertEquals("""{"TransactStatements":[{"Statement":"DELETE FROM people WHERE id = ?","Parameters":[{"S":"p1"}]}]}""", transactionText)
        assertEquals(transaction, json.asA(transactionText, ExecuteTransaction::class))

        // The first response carries an item and the second only an error, so each field must read
        // when the other is absent.
        val responses = json.asA(
            """{"Responses":[{"TableName":"people","Item":$itemJson},""" +
                """{"TableName":"people","Error":{"Code":"ConditionalCheckFailed","Message":"The conditional request failed"}}]}""",
            BatchStatements::class
        ).responses
        // A response with no Item reads as an empty map, not null.
        assertEquals(listOf(item, emptyMap()), responses.map { it.item })
        // Error is null on the successful response, and the error code reads into the ErrorCode
        // enum.
        assertEquals(listOf(null, BatchStatementError(ErrorCode.ConditionalCheckFailed, "The conditional request failed")), responses.map { it.Error })
    }

    @Test
    fun `a stream event reads`() {
        // The images in a stream record use the same attribute-value form as items.
        val record = json.asA(
            """{"Records":[{"eventID":"1","eventName":"MODIFY","eventVersion":"1.1","eventSource":"aws:dynamodb","awsRegion":"eu-west-1",""" +
                """"dynamodb":{"ApproximateCreationDateTime":1700000000,"Keys":{"id":{"S":"p1"}},"NewImage":{"id":{"S":"p1"},"age":{"N":"43"}},""" +
                """"OldImage":{"id":{"S":"p1"},"age":{"N":"42"}},"SequenceNumber":"111","SizeBytes":26,"StreamViewType":"NEW_AND_OLD_IMAGES"},""" +
                """"eventSourceARN":"arn:aws:dynamodb:eu-west-1:1:table/people/stream/1"}]}""",
            DynamoDbEvent::class
        ).records.single()
        assertEquals(EventName.MODIFY, record.eventName)
        // Keys holds only the key attributes, here id.
        assertEquals(mapOf(name("id") to AttributeValue(s = "p1")), record.dynamodb!!.keys)
        // NewImage and OldImage differ only in age: 43 after the change and 42 before, as in a
        // MODIFY event.
        assertEquals(AttributeValue(n = "43"), record.dynamodb!!.newImage!![name("age")])
        assertEquals(AttributeValue(n = "42"), record.dynamodb!!.oldImage!![name("age")])
    }
}
