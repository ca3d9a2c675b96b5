/*
 * Tests the symbol processor by running KSP2 in-process over small sources and reading the
 * registry file it writes. Each generate call builds an incremental configuration that marks only
 * Source.kt as modified, so a second call on the same directory is an incremental rerun. The test
 * covers how arguments are mapped, which annotated declarations are skipped, the case where no
 * file is written, and that a rerun keeps expansions from unchanged files.
 */
package com.tordazo.systemplaceholders.processors

import com.google.devtools.ksp.impl.KotlinSymbolProcessing
import com.google.devtools.ksp.processing.KSPJvmConfig
import com.google.devtools.ksp.processing.KspGradleLogger
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class PlaceholderProcessorTest {
    /**
     * Runs KSP2 incrementally in dir with the provider over src/ beside stubs/, source written to
     * src/Source.kt; returns the registry text, if one was written.
     */
    private fun generate(dir: File, source: String): String? {
        File(dir, "src/Source.kt").apply { parentFile.mkdirs() }.writeText(source)
        val config = KSPJvmConfig.Builder().apply {
            moduleName = "test"
            incremental = true
            modifiedSources = listOf(File(dir, "src/Source.kt"))
            // The stubs are compiled as source so the Player and PlaceholderExpansion types
            // resolve, while the annotation classes are read from the compiled target/classes.
            sourceRoots = listOf(File(dir, "src"), File("stubs").absoluteFile)
            libraries = listOf(File("target/classes").absoluteFile)
            jdkHome = File(System.getProperty("java.home"))
            jvmTarget = "17"
            languageVersion = "2.3"
            apiVersion = "2.3"
            projectBaseDir = dir
            outputBaseDir = dir
            cachesDir = File(dir, "caches")
            classOutputDir = File(dir, "classes")
            kotlinOutputDir = File(dir, "kotlin")
            javaOutputDir = File(dir, "java")
            resourceOutputDir = File(dir, "resources")
        }.build()
        val logger = KspGradleLogger(KspGradleLogger.LOGGING_LEVEL_WARN)
        KotlinSymbolProcessing(config, listOf(PlaceholderProcessorProvider()), logger).execute()
        // Null means the processor wrote no registry, which the test expects for sources without
        // any expansion.
        return File(dir, "kotlin/com/tordazo/systemplaceholders/generated/PlaceholderRegistry.kt")
            .takeIf { it.exists() }?.readText()
    }

    @Test
    fun `generates the registry by the processor rules`(@TempDir dir: File, @TempDir plain: File) {
        File(dir, "src/Other.kt").apply { parentFile.mkdirs() }
            .writeText("import com.tordazo.systemplaceholders.annotations.*\n@Expansion(\"other\") object Other")
        val code = generate(
            dir,
            """
            import com.tordazo.systemplaceholders.annotations.*
            import org.bukkit.entity.Player

            @Expansion(identifier = "shop", author = "me")
            object Shop {
                @Placeholder(id = "price", requiresPlayer = true)
                fun price(item: String, player: Player, currency: String) = item + currency
                @Placeholder(requiresPlayer = true)
                fun noId() = ""
            }

            @Expansion(author = "nobody")
            object Nameless {
                @Placeholder(id = "lost")
                fun lost() = ""
            }
            """.trimIndent()
        )!!
        // Player sits in the middle of price's parameters, yet the non-Player parameters still
        // take args in order: item gets index 0 and currency gets index 1, and each falls back to
        // an empty string when the placeholder has fewer parts.
        assertTrue("Shop.price(args.getOrNull(0) ?: \"\", player, args.getOrNull(1) ?: \"\")" in code)
        // Only Shop and Other count, since Nameless gives no identifier and yields no expansion.
        assertEquals(2, Regex("object : PlaceholderExpansion").findAll(code).count())
        // noId has no id, and lost belongs to an expansion without an identifier, so neither is
        // generated.
        assertFalse("noId" in code || "lost" in code)
        // Source without any expansion produces no registry file at all.
        assertNull(generate(plain, "object Plain { fun f() = 1 }"))
        // A later run, with only Source.kt changed, keeps the untouched expansion of Other.kt.
        val later = generate(dir, "@com.tordazo.systemplaceholders.annotations.Expansion(\"new\") object New")
        assertTrue("\"other\"" in later!!)
    }
}
