/*
 * Wraps a single resource ARN, which may be null.
 */
package org.pelterex.connect.amazon.xray.model

import org.pelterex.connect.amazon.core.model.ARN

data class ResourceARNDetail(
    val ARN: ARN? = null
)
