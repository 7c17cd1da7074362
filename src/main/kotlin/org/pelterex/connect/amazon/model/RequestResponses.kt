/*
 * Three optional strings, an error code, error message and record id, all null by default.
 */
package org.pelterex.connect.amazon.model

data class RequestResponses(
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val recordId: String? = null
)
