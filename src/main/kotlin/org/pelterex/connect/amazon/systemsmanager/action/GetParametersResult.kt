/*
 * Reply listing the parameters found and the names that were invalid.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import org.pelterex.connect.amazon.systemsmanager.model.Parameter

data class GetParametersResult(
    val invalidParameters: List<String>,
    val parameters: List<Parameter>
)
