/*
 * Enum of the five names a ProcessorParameter may carry.
 */
package org.pelterex.connect.amazon.model

enum class ParameterName {
    LambdaArn, NumberOfRetries, RoleArn, BufferSizeInMBs, BufferIntervalInSeconds
}
