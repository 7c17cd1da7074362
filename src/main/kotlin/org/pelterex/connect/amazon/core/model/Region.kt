/*
 * Region name as a distinct type, built only through its companion factory.
 */
package org.pelterex.connect.amazon.core.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Region private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Region>(::Region)
}
