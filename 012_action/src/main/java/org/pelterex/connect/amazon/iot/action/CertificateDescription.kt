package org.pelterex.connect.amazon.iot.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class CertificateDescription private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<CertificateDescription>(::CertificateDescription)
}
