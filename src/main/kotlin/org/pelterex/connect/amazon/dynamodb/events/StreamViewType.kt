/*
 * Which item images a stream writes into each record: new, old, both, or keys only.
 */
package org.pelterex.connect.amazon.dynamodb.events

enum class StreamViewType {
    NEW_IMAGE, OLD_IMAGE, NEW_AND_OLD_IMAGES, KEYS_ONLY
}
