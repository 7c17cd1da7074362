/*
 * Chooses whether S3 backup keeps only failed documents or all documents.
 */
package org.pelterex.connect.amazon.model

enum class ElasticS3BackupMode {
    FailedDocumentsOnly, AllDocuments
}
