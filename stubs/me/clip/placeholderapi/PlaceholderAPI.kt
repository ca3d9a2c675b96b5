// Stand-in for PlaceholderAPI's text replacement, answered by the registered expansions.
package me.clip.placeholderapi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.entity.Player

object PlaceholderAPI {
    private val placeholder = Regex("%([^%_]+)_([^%]*)%")

    /**
     * Replaces each `%identifier_params%` with its expansion's answer; one without an expansion or
     * an answer stays as it was.
     */
    fun setPlaceholders(player: Player?, text: String) = placeholder.replace(text) {
        val (identifier, params) = it.destructured
        PlaceholderExpansion.registered[identifier]?.onPlaceholderRequest(player, params) ?: it.value
    }
}
