/*
 * Identifies a service by name or names, account and type, all optional.
 */
package org.pelterex.connect.amazon.xray.model

import org.pelterex.connect.amazon.core.model.AwsAccount

data class ServiceId(
    val Name: String? = null,
    val Names: List<String>? = null,
    val AccountId: AwsAccount? = null,
    val Type: String? = null
)
