/*
 * String-backed container spec, which only its companion factory can construct.
 */
package org.pelterex.connect.anthropic.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ContainerSpec private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ContainerSpec>(::ContainerSpec)
}
