/*
 * Two endpoint types, raw or event.
 */
package org.pelterex.connect.amazon.model

enum class HECEndpointType {
    Raw, Event
}
