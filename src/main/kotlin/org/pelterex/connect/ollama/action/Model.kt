/*
 * One model entry: name, size, digest and details, plus optional expiry and modification Instants
 * and size_vram.
 */
package org.pelterex.connect.ollama.action

import java.time.Instant
import org.pelterex.ai.model.ModelName

data class Model(
    val name: ModelName,
    val size: Long,
    val digest: String,
    val details: Details,
    val expires_at: Instant? = null,
    val modified_at: Instant? = null,
    val size_vram: Long? = null
)
