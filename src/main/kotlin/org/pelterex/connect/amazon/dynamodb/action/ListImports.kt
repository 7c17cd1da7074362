/*
 * Holds the optional ListImports request fields, each defaulting to null;
 * KotshiListImportsJsonAdapter serializes them.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.dynamodb.model.NextToken

data class ListImports(
    val nextToken: NextToken? = null,
    val pageSize: Int? = null,
    val tableArn: ARN? = null
)
