/*
 * One permission entry of a model: id, type, creation Timestamp, owning organization, six allow
 * flags, a group of any type and an is_blocking flag.
 */
package org.pelterex.connect.openai.action

import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.openai.ObjectId
import org.pelterex.connect.openai.ObjectType
import org.pelterex.connect.openai.OpenAIOrg

data class Permission(
    val id: ObjectId,
    val objectType: ObjectType,
    val created: Timestamp,
    val allow_create_engine: Boolean,
    val allow_sampling: Boolean,
    val allow_logprobs: Boolean,
    val allow_search_indices: Boolean,
    val allow_view: Boolean,
    val allow_fine_tuning: Boolean,
    val organization: OpenAIOrg,
    val group: Any?,
    val is_blocking: Boolean
)
