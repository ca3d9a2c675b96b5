/*
 * Hooks the processor into KSP: when KSP calls create, it builds a PlaceholderProcessor from the
 * environment's code generator and logger.
 */
package com.tordazo.systemplaceholders.processors

import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.processing.SymbolProcessorProvider

class PlaceholderProcessorProvider : SymbolProcessorProvider {
    override fun create(environment: SymbolProcessorEnvironment): SymbolProcessor {
        return PlaceholderProcessor(environment.codeGenerator, environment.logger)
    }
}
