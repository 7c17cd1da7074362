package org.pelterex.connect

/**
 * Marks a class as an action: a request that a client sends to its service.
 */
@Target(AnnotationTarget.CLASS)
annotation class PelterexConnectAction
