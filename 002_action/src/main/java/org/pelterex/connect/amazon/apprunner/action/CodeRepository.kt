package org.pelterex.connect.amazon.apprunner.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class CodeRepository private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<CodeRepository>(::CodeRepository)
}
