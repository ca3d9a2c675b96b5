package com.tordazo.example

import com.tordazo.systemplaceholders.annotations.Expansion
import com.tordazo.systemplaceholders.annotations.Placeholder
import com.tordazo.systemplaceholders.generated.PlaceholderRegistry
import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.entity.Player

/**
 * A plugin's placeholders: `%example_greet%` for the player, `%example_sum_<a>_<b>%` for a sum.
 */
@Expansion(identifier = "example", author = "tordazo")
object ExamplePlaceholders {
    @Placeholder(id = "greet", requiresPlayer = true)
    fun greet(player: Player) = "Hello, ${player.name}"

    @Placeholder(id = "sum")
    fun sum(a: Int, b: Int) = a + b
}

/**
 * Does the server's part: registers the expansions and prints the first argument resolved for
 * the player named by the second, if any.
 */
fun main(args: Array<String>) {
    // Must run first; an unregistered identifier is left as written.
    PlaceholderRegistry.registerAll()
    // args[0] is required; without args[1] the player is null and %example_greet% stays as
    // written.
    println(PlaceholderAPI.setPlaceholders(args.getOrNull(1)?.let(::Player), args[0]))
}
