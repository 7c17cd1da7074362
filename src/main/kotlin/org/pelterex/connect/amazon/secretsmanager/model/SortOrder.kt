/*
 * Wraps the sort order string; only the companion factory can create instances.
 */
package org.pelterex.connect.amazon.secretsmanager.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SortOrder private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SortOrder>(::SortOrder)
}
