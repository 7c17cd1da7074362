/*
 * Wraps a String in its own type so it can't be mixed up with other strings; the constructor is
 * private, so values are made only through the companion factory.
 */
package org.pelterex.connect.amazon.apprunner.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ServiceId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ServiceId>(::ServiceId)
}
