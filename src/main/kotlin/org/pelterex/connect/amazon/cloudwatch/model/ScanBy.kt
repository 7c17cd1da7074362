/*
 * Chooses the timestamp ordering of a scan: descending or ascending.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class ScanBy {
    TimestampDescending, TimestampAscending
}
