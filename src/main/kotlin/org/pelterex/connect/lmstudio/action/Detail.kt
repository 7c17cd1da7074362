/*
 * Typed string for an image's detail level; ImageUrl defaults it to "auto".
 */
package org.pelterex.connect.lmstudio.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Detail private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Detail>(::Detail)
}
