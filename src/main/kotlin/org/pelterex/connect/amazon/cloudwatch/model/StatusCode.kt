/*
 * Enumerates result states: Complete, InternalError, PartialData and Forbidden.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class StatusCode {
    Complete, InternalError, PartialData, Forbidden
}
