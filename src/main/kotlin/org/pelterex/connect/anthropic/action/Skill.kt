/*
 * skill_id is required, and version defaults to null.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.SkillId

data class Skill(val skill_id: SkillId, val version: String? = null, val type: String = "")
