/*
 * Request to embed each of a list of strings with the named model.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.ai.model.ModelName

data class CreateEmbeddings(
    val model: ModelName,
    val input: List<String>
)
