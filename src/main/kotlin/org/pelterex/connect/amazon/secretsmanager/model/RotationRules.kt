/*
 * A single optional day count, null by default, under a capitalized property name.
 */
package org.pelterex.connect.amazon.secretsmanager.model

data class RotationRules(
    val AutomaticallyAfterDays: Int? = null
)
