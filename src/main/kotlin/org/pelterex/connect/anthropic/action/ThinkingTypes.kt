/*
 * Holds the support details of the adaptive and enabled thinking types, both optional.
 */
package org.pelterex.connect.anthropic.action

data class ThinkingTypes(val adaptive: CapabilitySupport? = null, val enabled: CapabilitySupport? = null)
