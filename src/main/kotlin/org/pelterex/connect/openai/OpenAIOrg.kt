/*
 * A String wrapped as a distinct organization type, built through its companion factory.
 */
package org.pelterex.connect.openai

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class OpenAIOrg private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<OpenAIOrg>(::OpenAIOrg)
}
