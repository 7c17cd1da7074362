/*
 * Offers exactly one constant, PT3H, as its only possible value.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class RecentlyActive {
    PT3H
}
