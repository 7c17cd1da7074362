/*
 * An ErrorCode paired with a human-readable message.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode

data class ErrorDetail(val type: ErrorCode, val message: String)
