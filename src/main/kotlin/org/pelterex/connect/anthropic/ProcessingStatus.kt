/*
 * String-backed processing status, built only via the companion factory because the constructor is
 * private.
 */
package org.pelterex.connect.anthropic

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ProcessingStatus private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ProcessingStatus>(::ProcessingStatus)
}
