/*
 * Reports a table's server-side encryption: its type, status text, key ARN and when the key became
 * inaccessible, all optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class SSEDescription(
    val InaccessibleEncryptionDateTime: Timestamp? = null,
    val KMSMasterKeyArn: ARN? = null,
    val SSEType: SSEType? = null,
    val Status: String? = null
)
