/*
 * String wrapper built through its StringValueFactory companion; the text is not parsed or checked
 * here.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ExtendedStatistic private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ExtendedStatistic>(::ExtendedStatistic)
}
