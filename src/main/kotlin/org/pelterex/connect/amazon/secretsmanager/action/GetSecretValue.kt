/*
 * Request for a secret's value by SecretId. Version id and version stage are optional and null by
 * default, so either one or both may be omitted.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import org.pelterex.connect.amazon.secretsmanager.model.SecretId
import org.pelterex.connect.amazon.secretsmanager.model.VersionId
import org.pelterex.connect.amazon.secretsmanager.model.VersionStage

data class GetSecretValue(
    val secretId: SecretId,
    val versionId: VersionId? = null,
    val versionStage: VersionStage? = null
)
