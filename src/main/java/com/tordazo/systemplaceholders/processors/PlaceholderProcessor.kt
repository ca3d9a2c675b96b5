/*
 * Scans classes annotated with Expansion during KSP processing and turns each one, together with
 * its Placeholder-annotated functions, into a PlaceholderData holding ready-made call strings.
 * Every round's results accumulate in the shared collected and sources sets. Nothing is written
 * until finish, which renders all expansions at once through a template into a single generated
 * PlaceholderRegistry file. That file depends on every contributing source file. Failures during
 * generation are logged instead of thrown.
 */
package com.tordazo.systemplaceholders.processors

import com.google.devtools.ksp.processing.CodeGenerator
import com.google.devtools.ksp.processing.Dependencies
import com.google.devtools.ksp.processing.KSPLogger
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.symbol.KSAnnotated
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSFile
import com.tordazo.systemplaceholders.annotations.Expansion
import com.tordazo.systemplaceholders.annotations.Placeholder
import com.tordazo.systemplaceholders.model.PlaceholderData
import com.tordazo.systemplaceholders.model.PlaceholderEntry

class PlaceholderProcessor(
    private val codeGenerator: CodeGenerator, private val logger: KSPLogger
) : SymbolProcessor {

    /**
     * Holds one entry per processed expansion across all rounds; because entries are data classes
     * in a set, two identical expansions are stored only once.
     */
    private val collected = mutableSetOf<PlaceholderData>()

    /**
     * The files of the collected expansions, which the registry is aggregated from.
     */
    private val sources = mutableSetOf<KSFile>()

    /**
     * Runs once per round and always returns an empty list, so no symbol is deferred to a later
     * round.
     */
    override fun process(resolver: Resolver): List<KSAnnotated> {
        val expansionSymbols = resolver.getSymbolsWithAnnotation(Expansion::class.qualifiedName!!)
            .filterIsInstance<KSClassDeclaration>()

        expansionSymbols.forEach { processExpansion(it) }
        return emptyList()
    }

    private fun processExpansion(expansion: KSClassDeclaration) {
        // Annotations are matched by simple name only, so the package of the annotation class is
        // not checked.
        val expansionAnnotation =
            expansion.annotations.find { it.shortName.asString() == Expansion::class.simpleName }
                ?: return

        // An expansion without a String identifier is skipped entirely; it adds neither data nor a
        // source file.
        val identifier =
            expansionAnnotation.arguments.find { it.name?.asString() == "identifier" }?.value as? String
                ?: return
        val author =
            expansionAnnotation.arguments.find { it.name?.asString() == "author" }?.value as? String
                ?: "unknown"
        val version =
            expansionAnnotation.arguments.find { it.name?.asString() == "version" }?.value as? String
                ?: "1.0"
        val persist =
            expansionAnnotation.arguments.find { it.name?.asString() == "persist" }?.value as? Boolean
                ?: true

        val className =
            expansion.qualifiedName?.asString() ?: "UnknownClass" // <- classe qualificada

        // getAllFunctions also yields inherited functions, so annotated functions of supertypes
        // are included; a function without a String id is dropped.
        val placeholders = expansion.getAllFunctions()
            .filter { it.annotations.any { a -> a.shortName.asString() == Placeholder::class.simpleName } }
            .mapNotNull { func ->
                val ph =
                    func.annotations.find { it.shortName.asString() == Placeholder::class.simpleName }
                        ?: return@mapNotNull null

                val id = ph.arguments.find { it.name?.asString() == "id" }?.value as? String
                    ?: return@mapNotNull null
                val requiresPlayer =
                    ph.arguments.find { it.name?.asString() == "requiresPlayer" }?.value as? Boolean
                        ?: false
                val methodName = func.simpleName.asString()

                val paramCall = buildString {
                    var argIndex = 0
                    val argsList = func.parameters.map { p ->
                        val typeName = p.type.resolve().declaration.qualifiedName?.asString() ?: "Any"
                        // A Player parameter becomes the literal player and does not use an args
                        // slot, so argIndex counts only the other parameters. For example, f(p:
                        // Player, n: Int, s: String) yields player, then args index 0 parsed with
                        // toIntOrNull, then args index 1 or an empty string. Boolean maps to
                        // toBooleanStrictOrNull, which accepts only the exact strings true and
                        // false.
                        when (typeName) {
                            "org.bukkit.entity.Player" -> "player"
                            "kotlin.Int", "kotlin.Long", "kotlin.Short", "kotlin.Byte", "kotlin.Double",
                            "kotlin.Float", "kotlin.Boolean" -> {
                                // A number or Boolean is parsed from its argument; when that is
                                // missing or does not parse, the placeholder has no answer.
                                val parse = typeName.removePrefix("kotlin.").replace("Boolean", "BooleanStrict")
                                "args.getOrNull(${argIndex++})?.to${parse}OrNull() ?: return null"
                            }
                            else -> {
                                "args.getOrNull(${argIndex++}) ?: \"\""
                            }
                        }
                    }
                    // A function with no parameters produces an empty string, so the invocation
                    // becomes Class.method().
                    append(argsList.joinToString(", "))
                }

                // invocation calls method using the class qualified name
                val invocation = "$className.$methodName($paramCall)"

                // methodReference is the call target without arguments, while invocation is the
                // full call text.
                PlaceholderEntry(
                    id = id,
                    requiresPlayer = requiresPlayer,
                    methodName = methodName,
                    methodReference = "$className.$methodName",
                    invocation = invocation
                )
            }
            .toList()

        // An expansion whose annotated functions all lack an id is still registered, with an empty
        // placeholder list.
        collected.add(PlaceholderData(identifier, author, version, persist, placeholders))
        // Declarations without a containing source file record no dependency.
        expansion.containingFile?.let { sources.add(it) }
    }

    override fun finish() {
        // Without any collected expansion, no registry file is created.
        if (collected.isEmpty()) return

        try {
            val template = TemplateEngine.loadTemplate("PlaceholderRegistry.kt.vm")
            val code = TemplateEngine.render(
                template, mapOf(
                    "packageName" to "com.tordazo.systemplaceholders.generated",
                    "expansions" to collected
                )
            )

            // Marking the output as aggregating over every source means a change to any
            // contributing file regenerates the whole registry.
            val file = codeGenerator.createNewFile(
                Dependencies(true, *sources.toTypedArray()),
                "com.tordazo.systemplaceholders.generated",
                "PlaceholderRegistry"
            )
            file.bufferedWriter().use { writer -> writer.write(code) }

            logger.info("✅ Generated ${collected.size} expansions into PlaceholderRegistry.kt")
        } catch (e: Exception) {
            // Errors from template loading, rendering, file creation or writing all end here and
            // are only logged.
            logger.error("❌ Error generating placeholder file: ${e.message}")
        }
    }
}
