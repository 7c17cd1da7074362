/*
 * Flag-only setting that turns citations on or off.
 */
package org.pelterex.connect.anthropic.action

data class Citations(val enabled: Boolean)
