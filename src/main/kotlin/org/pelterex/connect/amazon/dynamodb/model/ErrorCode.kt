/*
 * Codes that BatchStatementError reports, ranging from a failed condition check to throttling,
 * missing resources or denied access.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ErrorCode {
    ConditionalCheckFailed, ItemCollectionSizeLimitExceeded, RequestLimitExceeded, ValidationError, ProvisionedThroughputExceeded, TransactionConflict, ThrottlingError, InternalServerError, ResourceNotFound, AccessDenied, DuplicateItem
}
