// Stand-in for Bukkit's Player, which only a Minecraft server provides: a player with a name.
package org.bukkit.entity

/**
 * A class here; Bukkit's Player is an interface.
 */
class Player(val name: String)
