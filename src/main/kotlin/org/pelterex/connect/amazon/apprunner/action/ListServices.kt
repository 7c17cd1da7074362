/*
 * Data holder with a single NextToken that defaults to null, so it can be built with no arguments.
 */
package org.pelterex.connect.amazon.apprunner.action

import org.pelterex.connect.amazon.apprunner.model.NextToken

data class ListServices(
    val NextToken: NextToken? = null
)
