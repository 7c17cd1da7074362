/*
 * Lists the two server-side encryption types, AES256 and KMS.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class SSEType {
    AES256, KMS
}
