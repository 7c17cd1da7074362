package org.pelterex.connect.amazon.systemsmanager.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

/**
 * A stored parameter: its name, type, value and version.
 */
data class Parameter(
    val name: SSMParameterName,
    val type: ParameterType,
    val value: String,
    val version: Long,
    val ARN: ARN? = null,
    val dataType: String? = null,
    val lastModifiedDate: Timestamp? = null
)
