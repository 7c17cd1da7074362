/*
 * Gives Moshi a dedicated JSON adapter for each class on a fixed list drawn from the connector's
 * action, events and model packages. Moshi calls create with the type it needs and that type's
 * annotation set. The method reduces the type to its raw class and declines when any annotation is
 * present. Otherwise it compares the class against the list in order and builds the one adapter
 * paired with it. A null result hands the request back to Moshi, which moves on to its other
 * factories. The object keeps no state, and create shares nothing between calls.
 */
package org.pelterex.connect.amazon.dynamodb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.pelterex.connect.amazon.dynamodb.action.BatchExecuteStatement
import org.pelterex.connect.amazon.dynamodb.action.BatchGetItem
import org.pelterex.connect.amazon.dynamodb.action.BatchGetItems
import org.pelterex.connect.amazon.dynamodb.action.BatchStatements
import org.pelterex.connect.amazon.dynamodb.action.BatchWriteItem
import org.pelterex.connect.amazon.dynamodb.action.BatchWriteItems
import org.pelterex.connect.amazon.dynamodb.action.CancellationReason
import org.pelterex.connect.amazon.dynamodb.action.ConditionalCheckFailed
import org.pelterex.connect.amazon.dynamodb.action.CreateTable
import org.pelterex.connect.amazon.dynamodb.action.DeleteItem
import org.pelterex.connect.amazon.dynamodb.action.DeleteTable
import org.pelterex.connect.amazon.dynamodb.action.DescribeImport
import org.pelterex.connect.amazon.dynamodb.action.DescribeTable
import org.pelterex.connect.amazon.dynamodb.action.DescribeTimeToLive
import org.pelterex.connect.amazon.dynamodb.action.DescribedTable
import org.pelterex.connect.amazon.dynamodb.action.ExecuteStatement
import org.pelterex.connect.amazon.dynamodb.action.ExecuteTransaction
import org.pelterex.connect.amazon.dynamodb.action.ExecutedStatement
import org.pelterex.connect.amazon.dynamodb.action.ExecutedTransaction
import org.pelterex.connect.amazon.dynamodb.action.GetItem
import org.pelterex.connect.amazon.dynamodb.action.GetItemsResponse
import org.pelterex.connect.amazon.dynamodb.action.GetResponse
import org.pelterex.connect.amazon.dynamodb.action.ImportTable
import org.pelterex.connect.amazon.dynamodb.action.ImportTableResponse
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchExecuteStatementJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchGetItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchGetItemsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchStatementsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchWriteItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiBatchWriteItemsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiCancellationReasonJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiConditionalCheckFailedJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiCreateTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDeleteItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDeleteTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDescribeImportJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDescribeTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDescribeTimeToLiveJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiDescribedTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiExecuteStatementJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiExecuteTransactionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiExecutedStatementJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiExecutedTransactionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiGetItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiGetItemsResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiGetResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiImportTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiImportTableResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiListImportsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiListImportsResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiListTablesJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiModifiedItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiModifiedItemsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiPutItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiQueryJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiQueryResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiScanJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiScanResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTableDescriptionResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTableListJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTimeToLiveDescriptionResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTransactGetItemsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTransactWriteItemsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiTransactionCanceledJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiUpdateItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiUpdateTableJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiUpdateTimeToLiveJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.KotshiUpdateTimeToLiveResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.action.ListImports
import org.pelterex.connect.amazon.dynamodb.action.ListImportsResponse
import org.pelterex.connect.amazon.dynamodb.action.ListTables
import org.pelterex.connect.amazon.dynamodb.action.ModifiedItem
import org.pelterex.connect.amazon.dynamodb.action.ModifiedItems
import org.pelterex.connect.amazon.dynamodb.action.PutItem
import org.pelterex.connect.amazon.dynamodb.action.Query
import org.pelterex.connect.amazon.dynamodb.action.QueryResponse
import org.pelterex.connect.amazon.dynamodb.action.Scan
import org.pelterex.connect.amazon.dynamodb.action.ScanResponse
import org.pelterex.connect.amazon.dynamodb.action.TableDescriptionResponse
import org.pelterex.connect.amazon.dynamodb.action.TableList
import org.pelterex.connect.amazon.dynamodb.action.TimeToLiveDescriptionResponse
import org.pelterex.connect.amazon.dynamodb.action.TransactGetItems
import org.pelterex.connect.amazon.dynamodb.action.TransactWriteItems
import org.pelterex.connect.amazon.dynamodb.action.TransactionCanceled
import org.pelterex.connect.amazon.dynamodb.action.UpdateItem
import org.pelterex.connect.amazon.dynamodb.action.UpdateTable
import org.pelterex.connect.amazon.dynamodb.action.UpdateTimeToLive
import org.pelterex.connect.amazon.dynamodb.action.UpdateTimeToLiveResponse
import org.pelterex.connect.amazon.dynamodb.events.DynamoDbEvent
import org.pelterex.connect.amazon.dynamodb.events.Dynamodb
import org.pelterex.connect.amazon.dynamodb.events.EventName
import org.pelterex.connect.amazon.dynamodb.events.KotshiDynamoDbEventJsonAdapter
import org.pelterex.connect.amazon.dynamodb.events.KotshiDynamodbJsonAdapter
import org.pelterex.connect.amazon.dynamodb.events.KotshiEventNameJsonAdapter
import org.pelterex.connect.amazon.dynamodb.events.KotshiStreamRecordJsonAdapter
import org.pelterex.connect.amazon.dynamodb.events.KotshiStreamViewTypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.events.StreamRecord
import org.pelterex.connect.amazon.dynamodb.events.StreamViewType
import org.pelterex.connect.amazon.dynamodb.model.ArchivalSummary
import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.BatchItemFailure
import org.pelterex.connect.amazon.dynamodb.model.BatchStatementError
import org.pelterex.connect.amazon.dynamodb.model.BillingMode
import org.pelterex.connect.amazon.dynamodb.model.BillingModeSummary
import org.pelterex.connect.amazon.dynamodb.model.Capacity
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.CsvOptions
import org.pelterex.connect.amazon.dynamodb.model.DynamoDataType
import org.pelterex.connect.amazon.dynamodb.model.ErrorCode
import org.pelterex.connect.amazon.dynamodb.model.Get
import org.pelterex.connect.amazon.dynamodb.model.GetItemsResponseItem
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexCreate
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexDelete
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexReplica
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexResponse
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexUpdate
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexUpdates
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexesUpdate
import org.pelterex.connect.amazon.dynamodb.model.ImportStatus
import org.pelterex.connect.amazon.dynamodb.model.ImportSummary
import org.pelterex.connect.amazon.dynamodb.model.ImportTableDescription
import org.pelterex.connect.amazon.dynamodb.model.IndexStatus
import org.pelterex.connect.amazon.dynamodb.model.InputCompressionType
import org.pelterex.connect.amazon.dynamodb.model.InputFormat
import org.pelterex.connect.amazon.dynamodb.model.InputFormatOptions
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.KeySchema
import org.pelterex.connect.amazon.dynamodb.model.KeyType
import org.pelterex.connect.amazon.dynamodb.model.KotshiArchivalSummaryJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiAttributeDefinitionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiAttributeValueJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiBatchItemFailureJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiBatchStatementErrorJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiBillingModeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiBillingModeSummaryJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiCapacityJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiConsumedCapacityJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiCsvOptionsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiDynamoDataTypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiErrorCodeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGetItemsResponseItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGetJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexCreateJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexDeleteJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexReplicaJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexUpdateJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexUpdatesJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiGlobalSecondaryIndexesUpdateJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiImportStatusJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiImportSummaryJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiImportTableDescriptionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiIndexStatusJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiInputCompressionTypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiInputFormatJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiInputFormatOptionsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiItemCollectionMetricsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiKeySchemaJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiKeyTypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiLocalSecondaryIndexJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiLocalSecondaryIndexResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiParameterizedStatementJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiProjectionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiProjectionTypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiProvisionedThroughputJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiProvisionedThroughputOverrideJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiProvisionedThroughputResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaCreateJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaDeleteJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaStatusJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaUpdateJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReplicaUpdatesJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReqGetItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReqStatementJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReqWriteItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiRestoreSummaryJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReturnConsumedCapacityJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReturnItemCollectionMetricsJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReturnValuesJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiReturnValuesOnConditionCheckFailureJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiS3BucketSourceJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiSSEDescriptionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiSSESpecificationJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiSSETypeJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiSelectJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiStatementResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiStreamSpecificationJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiStreamsEventResponseJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTableCreationParametersJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTableDescriptionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTableStatusJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTimeToLiveDescriptionJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTimeToLiveSpecificationJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTimeToLiveStatusJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTransactGetItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.KotshiTransactWriteItemJsonAdapter
import org.pelterex.connect.amazon.dynamodb.model.LocalSecondaryIndex
import org.pelterex.connect.amazon.dynamodb.model.LocalSecondaryIndexResponse
import org.pelterex.connect.amazon.dynamodb.model.ParameterizedStatement
import org.pelterex.connect.amazon.dynamodb.model.Projection
import org.pelterex.connect.amazon.dynamodb.model.ProjectionType
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughput
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughputOverride
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughputResponse
import org.pelterex.connect.amazon.dynamodb.model.Replica
import org.pelterex.connect.amazon.dynamodb.model.ReplicaCreate
import org.pelterex.connect.amazon.dynamodb.model.ReplicaDelete
import org.pelterex.connect.amazon.dynamodb.model.ReplicaStatus
import org.pelterex.connect.amazon.dynamodb.model.ReplicaUpdate
import org.pelterex.connect.amazon.dynamodb.model.ReplicaUpdates
import org.pelterex.connect.amazon.dynamodb.model.ReqGetItem
import org.pelterex.connect.amazon.dynamodb.model.ReqStatement
import org.pelterex.connect.amazon.dynamodb.model.ReqWriteItem
import org.pelterex.connect.amazon.dynamodb.model.RestoreSummary
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReturnValues
import org.pelterex.connect.amazon.dynamodb.model.ReturnValuesOnConditionCheckFailure
import org.pelterex.connect.amazon.dynamodb.model.S3BucketSource
import org.pelterex.connect.amazon.dynamodb.model.SSEDescription
import org.pelterex.connect.amazon.dynamodb.model.SSESpecification
import org.pelterex.connect.amazon.dynamodb.model.SSEType
import org.pelterex.connect.amazon.dynamodb.model.Select
import org.pelterex.connect.amazon.dynamodb.model.StatementResponse
import org.pelterex.connect.amazon.dynamodb.model.StreamSpecification
import org.pelterex.connect.amazon.dynamodb.model.StreamsEventResponse
import org.pelterex.connect.amazon.dynamodb.model.TableCreationParameters
import org.pelterex.connect.amazon.dynamodb.model.TableDescription
import org.pelterex.connect.amazon.dynamodb.model.TableStatus
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveDescription
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveSpecification
import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveStatus
import org.pelterex.connect.amazon.dynamodb.model.TransactGetItem
import org.pelterex.connect.amazon.dynamodb.model.TransactWriteItem

/**
 * An object is enough because create reads only its three arguments and writes nothing.
 * Moshi.Builder.add takes it like any other JsonAdapter.Factory. Factories added that way are
 * consulted before Moshi's built-in adapters, so for the classes listed here these adapters take
 * precedence over any built-in handling.
 */
public object KotshiDynamoDbJsonAdapterFactory : JsonAdapter.Factory {
  /**
   * Returns a newly constructed adapter when the raw class is listed and no annotations came with
   * it, and null in every other case. Nothing is cached in this object, so two calls for the same
   * class yield two separate adapter instances; any reuse is up to the caller.
   */
  public override fun create(
    type: Type,
    annotations: Set<Annotation>,
    moshi: Moshi
  ): JsonAdapter<*>? {
    // Types.getRawType strips generic arguments, so a parameterized form of a listed class reduces
    // to that class and gets its adapter. A Java array of AttributeValue stays an array class,
    // matches no entry, and so gets null from this factory.
    val rawType = Types.getRawType(type)
    // Any annotation on the request, such as a JSON qualifier on a property, makes the factory
    // decline before any class is compared. That annotated use is left to whichever adapter
    // handles the qualifier. Example: AttributeValue with an empty set reaches its own check
    // further down, while AttributeValue with one qualifier returns null right here.
    if (annotations.isNotEmpty()) return null
    // Every check is exact Class equality, not an assignability test. A subclass of a listed
    // class, or an interface one of them implements, matches nothing and falls through to null.
    // The 120 checks run top to bottom and stop at the first hit. Because no Class appears twice,
    // order decides only how many comparisons a lookup costs, and an unlisted type pays all 120.
    if (rawType == BatchExecuteStatement::class.java) return KotshiBatchExecuteStatementJsonAdapter(moshi)
    // The declared return type is JsonAdapter<*>, so the compiler accepts any adapter on any line.
    // Pairing a class with a neighbour's adapter, for instance the BatchGetItems adapter on this
    // BatchGetItem line, would compile and only go wrong at run time.
    if (rawType == BatchGetItem::class.java) return KotshiBatchGetItemJsonAdapter(moshi)
    if (rawType == BatchGetItems::class.java) return KotshiBatchGetItemsJsonAdapter(moshi)
    if (rawType == BatchStatements::class.java) return KotshiBatchStatementsJsonAdapter(moshi)
    if (rawType == BatchWriteItem::class.java) return KotshiBatchWriteItemJsonAdapter(moshi)
    if (rawType == BatchWriteItems::class.java) return KotshiBatchWriteItemsJsonAdapter(moshi)
    // Adapters built with moshi receive the same Moshi that made this request. Whatever they
    // resolve through it is therefore looked up in the configuration that also contains this
    // factory.
    if (rawType == CancellationReason::class.java) return KotshiCancellationReasonJsonAdapter(moshi)
    if (rawType == ConditionalCheckFailed::class.java) return KotshiConditionalCheckFailedJsonAdapter(moshi)
    // Nothing is matched by package or by name pattern; each class needs its own line. A class
    // added to the connector without one gets null from this factory, even if an adapter class for
    // it exists.
    if (rawType == CreateTable::class.java) return KotshiCreateTableJsonAdapter(moshi)
    if (rawType == DeleteItem::class.java) return KotshiDeleteItemJsonAdapter(moshi)
    if (rawType == DeleteTable::class.java) return KotshiDeleteTableJsonAdapter(moshi)
    if (rawType == DescribeImport::class.java) return KotshiDescribeImportJsonAdapter(moshi)
    if (rawType == DescribeTable::class.java) return KotshiDescribeTableJsonAdapter(moshi)
    if (rawType == DescribeTimeToLive::class.java) return KotshiDescribeTimeToLiveJsonAdapter(moshi)
    if (rawType == DescribedTable::class.java) return KotshiDescribedTableJsonAdapter(moshi)
    // ExecuteStatement and ExecutedStatement differ by a single letter, as do ExecuteTransaction
    // and ExecutedTransaction below, yet each is a separate class with its own adapter. Using the
    // same spelling for the class and the adapter on a line is what keeps each pair correct.
    if (rawType == ExecuteStatement::class.java) return KotshiExecuteStatementJsonAdapter(moshi)
    if (rawType == ExecuteTransaction::class.java) return KotshiExecuteTransactionJsonAdapter(moshi)
    if (rawType == ExecutedStatement::class.java) return KotshiExecutedStatementJsonAdapter(moshi)
    if (rawType == ExecutedTransaction::class.java) return KotshiExecutedTransactionJsonAdapter(moshi)
    if (rawType == GetItem::class.java) return KotshiGetItemJsonAdapter(moshi)
    if (rawType == GetItemsResponse::class.java) return KotshiGetItemsResponseJsonAdapter(moshi)
    if (rawType == GetResponse::class.java) return KotshiGetResponseJsonAdapter(moshi)
    if (rawType == ImportTable::class.java) return KotshiImportTableJsonAdapter(moshi)
    if (rawType == ImportTableResponse::class.java) return KotshiImportTableResponseJsonAdapter(moshi)
    if (rawType == ListImports::class.java) return KotshiListImportsJsonAdapter(moshi)
    if (rawType == ListImportsResponse::class.java) return KotshiListImportsResponseJsonAdapter(moshi)
    if (rawType == ListTables::class.java) return KotshiListTablesJsonAdapter(moshi)
    // ModifiedItem and ModifiedItems are distinct entries. A List<ModifiedItem> request reduces to
    // List and matches neither. Moshi's built-in collection adapter then asks for ModifiedItem on
    // its own, and this line answers that second request.
    if (rawType == ModifiedItem::class.java) return KotshiModifiedItemJsonAdapter(moshi)
    if (rawType == ModifiedItems::class.java) return KotshiModifiedItemsJsonAdapter(moshi)
    if (rawType == PutItem::class.java) return KotshiPutItemJsonAdapter(moshi)
    if (rawType == Query::class.java) return KotshiQueryJsonAdapter(moshi)
    if (rawType == QueryResponse::class.java) return KotshiQueryResponseJsonAdapter(moshi)
    if (rawType == Scan::class.java) return KotshiScanJsonAdapter(moshi)
    if (rawType == ScanResponse::class.java) return KotshiScanResponseJsonAdapter(moshi)
    if (rawType == TableDescriptionResponse::class.java) return KotshiTableDescriptionResponseJsonAdapter(moshi)
    if (rawType == TableList::class.java) return KotshiTableListJsonAdapter(moshi)
    if (rawType == TimeToLiveDescriptionResponse::class.java) return KotshiTimeToLiveDescriptionResponseJsonAdapter(moshi)
    // TransactGetItems and TransactWriteItems here come from the action package. TransactGetItem
    // and TransactWriteItem at the end come from the model package. Each pair differs by one
    // letter and by package, and all four keep their own adapters.
    if (rawType == TransactGetItems::class.java) return KotshiTransactGetItemsJsonAdapter(moshi)
    if (rawType == TransactWriteItems::class.java) return KotshiTransactWriteItemsJsonAdapter(moshi)
    if (rawType == TransactionCanceled::class.java) return KotshiTransactionCanceledJsonAdapter(moshi)
    if (rawType == UpdateItem::class.java) return KotshiUpdateItemJsonAdapter(moshi)
    if (rawType == UpdateTable::class.java) return KotshiUpdateTableJsonAdapter(moshi)
    if (rawType == UpdateTimeToLive::class.java) return KotshiUpdateTimeToLiveJsonAdapter(moshi)
    // This is the last action entry. Because the action checks come first, a lookup for an action
    // class finishes within 44 comparisons. A model class needs between 50 and 120.
    if (rawType == UpdateTimeToLiveResponse::class.java) return KotshiUpdateTimeToLiveResponseJsonAdapter(moshi)
    // The next five checks cover the classes imported from the events package. Grouping by package
    // has no effect on matching; it only decides where a new entry belongs.
    if (rawType == DynamoDbEvent::class.java) return KotshiDynamoDbEventJsonAdapter(moshi)
    // Dynamodb is a different class from DynamoDbEvent on the line above despite the similar
    // spelling, and it maps to its own adapter.
    if (rawType == Dynamodb::class.java) return KotshiDynamodbJsonAdapter(moshi)
    // Some adapters, this one included, are constructed with no arguments. They get no Moshi, so
    // unlike those built with moshi they cannot resolve further adapters through it. Changing an
    // adapter from one kind to the other means changing the constructor call here, not just the
    // class name.
    if (rawType == EventName::class.java) return KotshiEventNameJsonAdapter()
    if (rawType == StreamRecord::class.java) return KotshiStreamRecordJsonAdapter(moshi)
    // This StreamViewType is the events class brought in by import. The model package also has a
    // StreamViewType, which is checked further down under its full name. They are different Class
    // objects, so a request for either gets the adapter from its own package.
    if (rawType == StreamViewType::class.java) return KotshiStreamViewTypeJsonAdapter()
    // From here to the end, the checks cover the model package's classes, which make up most of
    // the list: 71 of the 120 entries.
    if (rawType == ArchivalSummary::class.java) return KotshiArchivalSummaryJsonAdapter(moshi)
    if (rawType == AttributeDefinition::class.java) return KotshiAttributeDefinitionJsonAdapter(moshi)
    // A request for Map<String, AttributeValue> reduces to Map and gets null here. Moshi's
    // built-in map adapter then asks for String and for AttributeValue separately. This line
    // serves the AttributeValue request, provided it carries no annotation.
    if (rawType == AttributeValue::class.java) return KotshiAttributeValueJsonAdapter(moshi)
    if (rawType == BatchItemFailure::class.java) return KotshiBatchItemFailureJsonAdapter()
    if (rawType == BatchStatementError::class.java) return KotshiBatchStatementErrorJsonAdapter(moshi)
    // Neighbouring entries can use different constructor forms: BillingMode and BillingModeSummary
    // differ, and so do Capacity and ConsumedCapacity two lines down. Passing moshi to an adapter
    // that declares no parameter, or omitting it where one is declared, fails to compile. That is
    // the one pairing error the compiler does catch here.
    if (rawType == BillingMode::class.java) return KotshiBillingModeJsonAdapter()
    if (rawType == BillingModeSummary::class.java) return KotshiBillingModeSummaryJsonAdapter(moshi)
    if (rawType == Capacity::class.java) return KotshiCapacityJsonAdapter()
    if (rawType == ConsumedCapacity::class.java) return KotshiConsumedCapacityJsonAdapter(moshi)
    if (rawType == CsvOptions::class.java) return KotshiCsvOptionsJsonAdapter(moshi)
    if (rawType == DynamoDataType::class.java) return KotshiDynamoDataTypeJsonAdapter()
    if (rawType == ErrorCode::class.java) return KotshiErrorCodeJsonAdapter()
    if (rawType == GetItemsResponseItem::class.java) return KotshiGetItemsResponseItemJsonAdapter(moshi)
    if (rawType == Get::class.java) return KotshiGetJsonAdapter(moshi)
    // The eight GlobalSecondaryIndex entries are separate classes that share a prefix. Under exact
    // matching, the bare GlobalSecondaryIndex check two lines down is never captured by the Create
    // or Delete entries above it. The same holds for Replica, listed after ReplicaCreate and
    // ReplicaDelete.
    if (rawType == GlobalSecondaryIndexCreate::class.java) return KotshiGlobalSecondaryIndexCreateJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexDelete::class.java) return KotshiGlobalSecondaryIndexDeleteJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndex::class.java) return KotshiGlobalSecondaryIndexJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexReplica::class.java) return KotshiGlobalSecondaryIndexReplicaJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexResponse::class.java) return KotshiGlobalSecondaryIndexResponseJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexUpdate::class.java) return KotshiGlobalSecondaryIndexUpdateJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexUpdates::class.java) return KotshiGlobalSecondaryIndexUpdatesJsonAdapter(moshi)
    if (rawType == GlobalSecondaryIndexesUpdate::class.java) return KotshiGlobalSecondaryIndexesUpdateJsonAdapter(moshi)
    if (rawType == ImportStatus::class.java) return KotshiImportStatusJsonAdapter()
    if (rawType == ImportSummary::class.java) return KotshiImportSummaryJsonAdapter(moshi)
    if (rawType == ImportTableDescription::class.java) return KotshiImportTableDescriptionJsonAdapter(moshi)
    if (rawType == IndexStatus::class.java) return KotshiIndexStatusJsonAdapter()
    if (rawType == InputCompressionType::class.java) return KotshiInputCompressionTypeJsonAdapter()
    if (rawType == InputFormat::class.java) return KotshiInputFormatJsonAdapter()
    if (rawType == InputFormatOptions::class.java) return KotshiInputFormatOptionsJsonAdapter(moshi)
    if (rawType == ItemCollectionMetrics::class.java) return KotshiItemCollectionMetricsJsonAdapter(moshi)
    if (rawType == KeySchema::class.java) return KotshiKeySchemaJsonAdapter(moshi)
    if (rawType == KeyType::class.java) return KotshiKeyTypeJsonAdapter()
    if (rawType == LocalSecondaryIndex::class.java) return KotshiLocalSecondaryIndexJsonAdapter(moshi)
    if (rawType == LocalSecondaryIndexResponse::class.java) return KotshiLocalSecondaryIndexResponseJsonAdapter(moshi)
    if (rawType == ParameterizedStatement::class.java) return KotshiParameterizedStatementJsonAdapter(moshi)
    if (rawType == Projection::class.java) return KotshiProjectionJsonAdapter(moshi)
    if (rawType == ProjectionType::class.java) return KotshiProjectionTypeJsonAdapter()
    if (rawType == ProvisionedThroughput::class.java) return KotshiProvisionedThroughputJsonAdapter()
    if (rawType == ProvisionedThroughputOverride::class.java) return KotshiProvisionedThroughputOverrideJsonAdapter()
    if (rawType == ProvisionedThroughputResponse::class.java) return KotshiProvisionedThroughputResponseJsonAdapter(moshi)
    if (rawType == ReplicaCreate::class.java) return KotshiReplicaCreateJsonAdapter(moshi)
    if (rawType == ReplicaDelete::class.java) return KotshiReplicaDeleteJsonAdapter(moshi)
    if (rawType == Replica::class.java) return KotshiReplicaJsonAdapter(moshi)
    if (rawType == ReplicaStatus::class.java) return KotshiReplicaStatusJsonAdapter()
    if (rawType == ReplicaUpdate::class.java) return KotshiReplicaUpdateJsonAdapter(moshi)
    if (rawType == ReplicaUpdates::class.java) return KotshiReplicaUpdatesJsonAdapter(moshi)
    // ReqGetItem, ReqStatement and ReqWriteItem are model classes distinct from the action classes
    // with similar names above, such as GetItem. Each request resolves to exactly one of them by
    // its raw class.
    if (rawType == ReqGetItem::class.java) return KotshiReqGetItemJsonAdapter(moshi)
    if (rawType == ReqStatement::class.java) return KotshiReqStatementJsonAdapter(moshi)
    if (rawType == ReqWriteItem::class.java) return KotshiReqWriteItemJsonAdapter(moshi)
    if (rawType == RestoreSummary::class.java) return KotshiRestoreSummaryJsonAdapter(moshi)
    if (rawType == ReturnConsumedCapacity::class.java) return KotshiReturnConsumedCapacityJsonAdapter()
    if (rawType == ReturnItemCollectionMetrics::class.java) return KotshiReturnItemCollectionMetricsJsonAdapter()
    if (rawType == ReturnValues::class.java) return KotshiReturnValuesJsonAdapter()
    if (rawType == ReturnValuesOnConditionCheckFailure::class.java) return KotshiReturnValuesOnConditionCheckFailureJsonAdapter()
    if (rawType == S3BucketSource::class.java) return KotshiS3BucketSourceJsonAdapter()
    if (rawType == SSEDescription::class.java) return KotshiSSEDescriptionJsonAdapter(moshi)
    if (rawType == SSESpecification::class.java) return KotshiSSESpecificationJsonAdapter(moshi)
    if (rawType == SSEType::class.java) return KotshiSSETypeJsonAdapter()
    // Only this model Select matches. A class with the same simple name in another package is a
    // different Class and gets null.
    if (rawType == Select::class.java) return KotshiSelectJsonAdapter()
    if (rawType == StatementResponse::class.java) return KotshiStatementResponseJsonAdapter(moshi)
    if (rawType == StreamSpecification::class.java) return KotshiStreamSpecificationJsonAdapter(moshi)
    // The model StreamViewType is written with its full package name because Kotlin cannot import
    // two classes with the same simple name into one file without an alias. The events class
    // already holds the short name, and the adapter is named in full for the same reason. Both
    // checks are needed, since each compares a different class and removing either would leave
    // that class unserved here.
    if (rawType == org.pelterex.connect.amazon.dynamodb.model.StreamViewType::class.java) return org.pelterex.connect.amazon.dynamodb.model.KotshiStreamViewTypeJsonAdapter()
    if (rawType == StreamsEventResponse::class.java) return KotshiStreamsEventResponseJsonAdapter(moshi)
    if (rawType == TableCreationParameters::class.java) return KotshiTableCreationParametersJsonAdapter(moshi)
    // TableDescription is a model class separate from the action TableDescriptionResponse. A
    // request for one is never answered with the other's adapter.
    if (rawType == TableDescription::class.java) return KotshiTableDescriptionJsonAdapter(moshi)
    if (rawType == TableStatus::class.java) return KotshiTableStatusJsonAdapter()
    if (rawType == TimeToLiveDescription::class.java) return KotshiTimeToLiveDescriptionJsonAdapter(moshi)
    if (rawType == TimeToLiveSpecification::class.java) return KotshiTimeToLiveSpecificationJsonAdapter(moshi)
    if (rawType == TimeToLiveStatus::class.java) return KotshiTimeToLiveStatusJsonAdapter()
    if (rawType == TransactGetItem::class.java) return KotshiTransactGetItemJsonAdapter(moshi)
    // A new class can be added on any line within its group without changing the result for the
    // others, since no two checks can match the same Class.
    if (rawType == TransactWriteItem::class.java) return KotshiTransactWriteItemJsonAdapter(moshi)
    // Reached only when the raw class equals none of the 120 entries. Null tells Moshi to keep
    // looking through its later factories and built-in adapters. If none of them accepts the type,
    // Moshi's lookup throws an exception instead of handing back null.
    return null
  }
}
