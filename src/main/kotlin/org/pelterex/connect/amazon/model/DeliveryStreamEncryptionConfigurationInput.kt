/*
 * Pairs a required key type with an optional key ARN that defaults to null.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class DeliveryStreamEncryptionConfigurationInput(
    val keyType: KeyType,
    val keyARN: ARN? = null
)
