/*
 * Holds one message batch. id, processing status, request counts, created_at and expires_at are
 * required. results_url and the ended, archived and cancel-initiated instants default to null, and
 * type defaults to "message_batch".
 */
package org.pelterex.connect.anthropic.action

import java.time.Instant
import org.pelterex.connect.anthropic.MessageBatchId
import org.pelterex.connect.anthropic.ProcessingStatus
import org.pelterex.core.Uri

data class MessageBatch(
    val id: MessageBatchId,
    val processing_status: ProcessingStatus,
    val request_counts: RequestCounts,
    val created_at: Instant,
    val expires_at: Instant,
    val results_url: Uri? = null,
    val ended_at: Instant? = null,
    val archived_at: Instant? = null,
    val cancel_initiated_at: Instant? = null,
    val type: String = "message_batch"
)
