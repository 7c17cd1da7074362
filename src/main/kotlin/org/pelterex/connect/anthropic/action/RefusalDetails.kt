/*
 * category and explanation are optional and default to null.
 */
package org.pelterex.connect.anthropic.action

data class RefusalDetails(val category: RefusalCategory? = null, val explanation: String? = null, val type: String = "")
