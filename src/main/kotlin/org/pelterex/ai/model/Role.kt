/*
 * Wraps a role string. The companion offers ready values for user, system, assistant and tool, and
 * of still builds any other role.
 */
package org.pelterex.ai.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Role private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Role>(::Role) {
        val user = Role.of("user")
        val system = Role.of("system")
        val assistant = Role.of("assistant")
        val tool = Role.of("tool")
    }
}
