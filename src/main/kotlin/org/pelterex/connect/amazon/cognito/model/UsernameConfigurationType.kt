/*
 * Its caseSensitive flag is a required, non-null Boolean with no default.
 */
package org.pelterex.connect.amazon.cognito.model

data class UsernameConfigurationType(
    val caseSensitive: Boolean
)
