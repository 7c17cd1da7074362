/*
 * Pairs a filter key string with its list of value strings.
 */
package org.pelterex.connect.amazon.secretsmanager.model

data class Filter(val Key: String, val Values: List<String>)
