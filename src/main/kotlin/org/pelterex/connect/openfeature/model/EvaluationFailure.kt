/*
 * A failed evaluation: the FlagKey, its ErrorCode and optional details.
 */
package org.pelterex.connect.openfeature.model

data class EvaluationFailure(
    val key: FlagKey,
    val errorCode: ErrorCode,
    val errorDetails: String? = null
)
