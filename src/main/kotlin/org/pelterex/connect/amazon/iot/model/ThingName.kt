/*
 * Wraps a thing name string in its own type, built only through the companion factory.
 */
package org.pelterex.connect.amazon.iot.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ThingName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ThingName>(::ThingName)
}
