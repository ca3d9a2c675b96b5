/*
 * Checks end to end that registerAll connects the example expansion to PlaceholderAPI's text
 * replacement.
 */
package com.tordazo.example

import com.tordazo.systemplaceholders.generated.PlaceholderRegistry
import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PlaceholderRegistryTest {
    @Test
    fun `registered expansions answer placeholder text`() {
        PlaceholderRegistry.registerAll()
        val text = "%example_greet%, %example_sum_2_3% %example_nope%"
        assertEquals("Hello, Steve, 5 %example_nope%", PlaceholderAPI.setPlaceholders(Player("Steve"), text))
        // Without a player, greet has no answer and stays as written, while sum still resolves.
        assertEquals("%example_greet%, 5 %example_nope%", PlaceholderAPI.setPlaceholders(null, text))
    }
}
