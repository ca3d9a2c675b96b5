// Stand-in for PlaceholderAPI's expansion base class: register() files it under its identifier.
package me.clip.placeholderapi.expansion

import org.bukkit.entity.Player

abstract class PlaceholderExpansion {
    abstract fun getIdentifier(): String
    abstract fun getAuthor(): String
    abstract fun getVersion(): String
    open fun persist() = false
    open fun onPlaceholderRequest(player: Player?, params: String): String? = null
    /**
     * Unlike PlaceholderAPI's, this returns nothing and always files the expansion.
     */
    fun register() {
        registered[getIdentifier()] = this
    }

    companion object {
        /** The registered expansions by identifier; PlaceholderAPI answers through these. */
        internal val registered = mutableMapOf<String, PlaceholderExpansion>()
    }
}
