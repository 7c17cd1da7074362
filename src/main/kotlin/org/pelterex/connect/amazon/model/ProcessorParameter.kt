/*
 * Pairs a required ParameterName with its required string value; neither may be null.
 */
package org.pelterex.connect.amazon.model

data class ProcessorParameter(
    val parameterName: ParameterName,
    val parameterValue: String
)
