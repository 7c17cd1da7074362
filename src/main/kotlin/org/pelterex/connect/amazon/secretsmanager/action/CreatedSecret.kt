/*
 * Reply carrying the secret's ARN and name, plus a version id that may be absent.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.secretsmanager.model.VersionId

data class CreatedSecret(
    val ARN: ARN,
    val name: String,
    val versionId: VersionId? = null
)
