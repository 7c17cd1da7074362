/*
 * Overall effort support flag plus one optional CapabilitySupport for each level from low to max.
 */
package org.pelterex.connect.anthropic.action

data class EffortCapability(
    val supported: Boolean,
    val low: CapabilitySupport? = null,
    val medium: CapabilitySupport? = null,
    val high: CapabilitySupport? = null,
    val xhigh: CapabilitySupport? = null,
    val max: CapabilitySupport? = null
)
