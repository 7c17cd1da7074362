/*
 * One model listing entry with typed id, type and owner, a creation Timestamp, and nullable
 * permissions, root and parent.
 */
package org.pelterex.connect.openai.action

import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.openai.ObjectId
import org.pelterex.connect.openai.ObjectType
import org.pelterex.connect.openai.OpenAIOrg

data class Model(
    val id: ObjectId,
    val objectType: ObjectType,
    val created: Timestamp,
    val owned_by: OpenAIOrg,
    val permission: List<Permission>?,
    val root: ObjectId?,
    val parent: Any?
)
