/*
 * Immutable record of one expansion and its placeholder entries.
 */
package com.tordazo.systemplaceholders.model

data class PlaceholderData(
    val identifier: String,
    val author: String,
    val version: String,
    val persist: Boolean,
    val placeholders: List<PlaceholderEntry>
)
