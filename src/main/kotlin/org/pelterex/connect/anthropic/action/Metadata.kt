/*
 * Request metadata; user_id is nullable but has no default, so it must be passed.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.UserId

data class Metadata(val user_id: UserId?)
