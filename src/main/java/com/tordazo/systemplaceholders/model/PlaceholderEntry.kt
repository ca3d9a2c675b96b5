package com.tordazo.systemplaceholders.model

/**
 * One annotated function; invocation is ready-to-emit source text for the generated registry.
 */
data class PlaceholderEntry(
    val id: String,
    val requiresPlayer: Boolean,
    val methodName: String,
    val methodReference: String, // ClasseQualificada.metodo
    val invocation: String // chamada já montada (ex: ClasseQualificada.metodo(player, args...))
)
