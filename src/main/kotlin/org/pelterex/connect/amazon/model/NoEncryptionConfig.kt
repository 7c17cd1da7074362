/*
 * A single-constant enum, so NoEncryption is the only value it holds.
 */
package org.pelterex.connect.amazon.model

enum class NoEncryptionConfig {
    NoEncryption
}
