package org.pelterex.connect.amazon.kms.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class KeyMetadata private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<KeyMetadata>(::KeyMetadata)
}
