/*
 * A list of import summaries that must be present, plus a nextToken that may be null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ImportSummary
import org.pelterex.connect.amazon.dynamodb.model.NextToken

data class ListImportsResponse(
    val importSummaryList: List<ImportSummary>,
    val nextToken: NextToken? = null
)
