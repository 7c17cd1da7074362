/*
 * Request that identifies an import by its required ARN.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.core.model.ARN

data class DescribeImport(
    val importArn: ARN
)
