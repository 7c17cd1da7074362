/*
 * Secret metadata in which every property is nullable and defaults to null, so a secret can be
 * built with no arguments at all. Property names are capitalized, and ARN and RotationRules reuse
 * their types' names.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp

data class Secret(
    val ARN: ARN? = null,
    val Name: String? = null,
    val CreatedDate: Timestamp? = null,
    val DeletedDate: Timestamp? = null,
    val Description: String? = null,
    val KmsKeyId: KMSKeyId? = null,
    val LastAccessedDate: Timestamp? = null,
    val LastChangedDate: Timestamp? = null,
    val LastRotatedDate: Timestamp? = null,
    val OwningService: String? = null,
    val RotationEnabled: Boolean? = null,
    val RotationLambdaARN: ARN? = null,
    val RotationRules: RotationRules? = null
)
