/*
 * Fieldless data object whose adapter needs no Moshi lookups.
 */
package org.pelterex.connect.ollama.action

data object GetModels
