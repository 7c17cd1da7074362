/*
 * The two ways a table can be billed: provisioned capacity or per request.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class BillingMode {
    PROVISIONED, PAY_PER_REQUEST
}
