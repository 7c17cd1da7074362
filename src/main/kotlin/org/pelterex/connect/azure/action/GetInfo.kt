/*
 * A request for model info, in which the model name is optional.
 */
package org.pelterex.connect.azure.action

import org.pelterex.ai.model.ModelName

data class GetInfo(
    val modelName: ModelName? = null
)
