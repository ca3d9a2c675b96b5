package com.tordazo.systemplaceholders.annotations

/**
 * Marks a function of an expansion as the answer to `%identifier_id%`; the parts after the id are
 * its non-Player arguments.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class Placeholder(val id: String, val requiresPlayer: Boolean = false)
