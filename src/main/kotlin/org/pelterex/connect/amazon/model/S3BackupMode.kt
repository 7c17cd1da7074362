/*
 * Enum choosing between FailedDataOnly and AllData for S3 backups.
 */
package org.pelterex.connect.amazon.model

enum class S3BackupMode {
    FailedDataOnly, AllData
}
