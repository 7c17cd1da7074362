/*
 * Carries the settings for creating a KMS key. Every member is optional and defaults to null. The
 * property names start with capitals, such as KeySpec and Tags.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.kms.model.CustomerMasterKeySpec
import org.pelterex.connect.amazon.kms.model.KeyUsage

data class CreateKey(
    val KeySpec: CustomerMasterKeySpec? = null,
    val KeyUsage: KeyUsage? = null,
    val BypassPolicyLockoutSafetyCheck: Boolean? = null,
    val CustomKeyStoreId: String? = null,
    val Description: String? = null,
    val Origin: String? = null,
    val Policy: String? = null,
    val Tags: List<Tag>? = null
)
