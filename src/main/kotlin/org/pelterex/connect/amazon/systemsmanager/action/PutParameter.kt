/*
 * Request to store a parameter. Its name, value and type are required. Key id, overwrite flag,
 * allowed pattern, data type, description, policies, tags and tier are optional and default to
 * null.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.systemsmanager.model.ParameterType
import org.pelterex.connect.amazon.systemsmanager.model.SSMParameterName

data class PutParameter(
    val name: SSMParameterName,
    val value: String,
    val type: ParameterType,
    val keyId: KMSKeyId? = null,
    val overwrite: Boolean? = null,
    val allowedPattern: String? = null,
    val dataType: String? = null,
    val description: String? = null,
    val policies: List<String>? = null,
    val tags: List<Tag>? = null,
    val tier: String? = null
)
