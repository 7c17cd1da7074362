package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

/**
 * A certificate as DescribeCertificate returns it.
 */
data class CertificateDescription(
    val certificateArn: ARN? = null,
    val certificateId: String? = null,
    val status: String? = null,
    val certificatePem: String? = null,
    val creationDate: Timestamp? = null,
    val lastModifiedDate: Timestamp? = null
)
