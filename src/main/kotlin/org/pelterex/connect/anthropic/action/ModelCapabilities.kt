/*
 * Capability entries for a model. Every entry is nullable and defaults to null, so a value with
 * none of them set can still be built.
 */
package org.pelterex.connect.anthropic.action

data class ModelCapabilities(
    val batch: CapabilitySupport? = null,
    val citations: CapabilitySupport? = null,
    val code_execution: CapabilitySupport? = null,
    val context_management: ContextManagementCapability? = null,
    val effort: EffortCapability? = null,
    val image_input: CapabilitySupport? = null,
    val pdf_input: CapabilitySupport? = null,
    val structured_outputs: CapabilitySupport? = null,
    val thinking: ThinkingCapability? = null
)
