/*
 * Enum of FailedEventsOnly or AllEvents, the Splunk counterpart of S3BackupMode.
 */
package org.pelterex.connect.amazon.model

enum class SplunkS3BackupMode {
    FailedEventsOnly, AllEvents
}
