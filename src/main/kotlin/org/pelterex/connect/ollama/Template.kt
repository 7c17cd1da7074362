/*
 * Typed string for a Completion's template; built only through the companion factory.
 */
package org.pelterex.connect.ollama

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Template private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Template>(::Template)
}
