/*
 * Summary of one user pool. Creation date, id and name are required, while lambdaConfig,
 * last-modified date and status may be null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.LambdaConfig
import org.pelterex.connect.amazon.cognito.model.PoolName
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.model.Timestamp

data class UserPool(
    val creationDate: Timestamp,
    val id: UserPoolId,
    val lambdaConfig: LambdaConfig?,
    val lastModifiedDate: Timestamp?,
    val name: PoolName,
    val status: String?
)
