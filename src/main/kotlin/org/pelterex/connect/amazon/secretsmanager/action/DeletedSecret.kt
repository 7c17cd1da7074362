/*
 * Reply giving the deleted secret's name, ARN and deletion timestamp, all of them required.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

data class DeletedSecret(
    val name: String,
    val ARN: ARN,
    val deletionDate: Timestamp
)
