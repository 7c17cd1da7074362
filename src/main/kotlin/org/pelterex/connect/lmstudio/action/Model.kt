/*
 * One listed model: id, object type, owning organisation and optional permission entries as loose
 * string-keyed maps.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.connect.lmstudio.ObjectId
import org.pelterex.connect.lmstudio.ObjectType
import org.pelterex.connect.lmstudio.Org

data class Model(
    val id: ObjectId,
    val objectType: ObjectType,
    val owned_by: Org,
    val permission: List<Map<String, Any>>? = null
)
