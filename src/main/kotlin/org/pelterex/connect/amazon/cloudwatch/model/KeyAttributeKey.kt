/*
 * The only keys Entity.keyAttributes can hold, since the map is typed by this enum.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class KeyAttributeKey {
    Type, ResourceType, Identifier, Name, Environment
}
