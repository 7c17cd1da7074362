/*
 * Six optional fields, all null by default: catalog, database, table and version ids plus a region
 * and a role ARN.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Region

data class SchemaConfiguration(
    val catalogId: String? = null,
    val databaseName: String? = null,
    val region: Region? = null,
    val roleARN: ARN? = null,
    val tableName: String? = null,
    val versionId: String? = null
)
