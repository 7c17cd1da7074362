/*
 * Models a tool as one of two kinds: a built-in tool, given by its type, with optional use limit,
 * domain lists, location and cache control, or a user tool given by its name, its description and
 * an input JSON schema.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.ToolName

sealed class Tool {
    data class BuiltIn(
        val type: ToolType,
        val name: ToolName,
        val max_uses: Int? = null,
        val allowed_domains: List<String>? = null,
        val blocked_domains: List<String>? = null,
        val user_location: UserLocation? = null,
        val cache_control: CacheControl? = null
    ) : Tool()

    data class User(
        val name: ToolName,
        val description: String,
        val input_schema: Map<String, Any>,
        val type: ToolType? = null,
        val cache_control: CacheControl? = null
    ) : Tool()
}
