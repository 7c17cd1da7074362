/*
 * Typed string for a segment id, constructed only through the companion factory.
 */
package org.pelterex.connect.amazon.xray.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class SegmentId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<SegmentId>(::SegmentId)
}
