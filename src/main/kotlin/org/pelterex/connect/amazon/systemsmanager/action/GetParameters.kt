/*
 * Request for several parameters by name, optionally decrypting their values.
 */
package org.pelterex.connect.amazon.systemsmanager.action

import org.pelterex.connect.amazon.systemsmanager.model.SSMParameterName

data class GetParameters(
    val names: List<SSMParameterName>,
    val withDecryption: Boolean? = null
)
