/*
 * Its single advancedSecurityMode field is required and has no default.
 */
package org.pelterex.connect.amazon.cognito.model

data class UserPoolAddOns(
    val advancedSecurityMode: AdvancedSecurityMode
)
