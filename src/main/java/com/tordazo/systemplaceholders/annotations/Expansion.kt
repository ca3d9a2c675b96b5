package com.tordazo.systemplaceholders.annotations

/**
 * Marks an object as one PlaceholderAPI expansion; its values are those the expansion reports.
 */
@Target(AnnotationTarget.CLASS)
annotation class Expansion(
    val identifier: String,
    val author: String = "unknown",
    val version: String = "1.0",
    val persist: Boolean = true
)
