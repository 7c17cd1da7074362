/*
 * Describes a model by its name, its type and its provider name, all three of which are required.
 */
package org.pelterex.connect.azure.action

import org.pelterex.ai.model.ModelName
import org.pelterex.connect.azure.ModelProvider
import org.pelterex.connect.azure.ModelType

data class ModelInfo(
    val model_name: ModelName,
    val model_type: ModelType,
    val model_provider_name: ModelProvider
)
