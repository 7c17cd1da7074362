/*
 * Wraps exactly one required CertificateDescription and carries no other fields.
 */
package org.pelterex.connect.amazon.iot.action

data class DescribedCertificate(
    val certificateDescription: CertificateDescription
)
