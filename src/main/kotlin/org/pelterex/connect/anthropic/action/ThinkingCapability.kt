/*
 * Records whether thinking is supported and, optionally, which thinking types are.
 */
package org.pelterex.connect.anthropic.action

data class ThinkingCapability(val supported: Boolean, val types: ThinkingTypes? = null)
