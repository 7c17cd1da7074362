/*
 * Output options, where effort and format both default to null.
 */
package org.pelterex.connect.anthropic.action

data class OutputConfig(val effort: Effort? = null, val format: OutputFormat? = null)
