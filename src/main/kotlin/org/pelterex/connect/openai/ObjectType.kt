/*
 * Its own String type, kept apart from ObjectId and built through its companion factory.
 */
package org.pelterex.connect.openai

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ObjectType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ObjectType>(::ObjectType)
}
