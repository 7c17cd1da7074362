/*
 * Request to create a secret. The name and a UUID client request token are required. The value may
 * be given as a string or as a Base64Blob, and description, KMS key and tags are optional.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import java.util.UUID
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.model.Base64Blob

data class CreateSecret(
    val name: String,
    val clientRequestToken: UUID,
    val secretString: String? = null,
    val secretBinary: Base64Blob? = null,
    val description: String? = null,
    val kmsKeyId: KMSKeyId? = null,
    val tags: List<Tag>? = null
)
