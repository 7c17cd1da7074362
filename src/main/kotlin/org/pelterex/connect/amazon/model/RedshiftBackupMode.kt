/*
 * Two-value enum, Disabled or Enabled, used as RedshiftDestinationConfiguration's s3BackupMode.
 */
package org.pelterex.connect.amazon.model

enum class RedshiftBackupMode {
    Disabled, Enabled
}
