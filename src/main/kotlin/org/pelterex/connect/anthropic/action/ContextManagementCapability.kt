/*
 * Overall support flag plus an optional CapabilitySupport for each named strategy; each is null
 * when not reported.
 */
package org.pelterex.connect.anthropic.action

data class ContextManagementCapability(
    val supported: Boolean,
    val clear_tool_uses_20250919: CapabilitySupport? = null,
    val clear_thinking_20251015: CapabilitySupport? = null,
    val compact_20260112: CapabilitySupport? = null
)
