/*
 * Loads template text from the classpath's templates folder and renders it through one shared
 * Velocity engine, filling in a map of variables; callers read the text with loadTemplate, then
 * pass it to render.
 */
package com.tordazo.systemplaceholders.processors

import java.io.StringWriter
import org.apache.velocity.VelocityContext
import org.apache.velocity.app.VelocityEngine

object TemplateEngine {
    /**
     * Built only once, on the first render call, so loadTemplate works without starting Velocity.
     */
    private val engine by lazy {
        VelocityEngine().apply {
            setProperty("resource.loader", "class")
            setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader")
            setProperty("input.encoding", "UTF-8")
            setProperty("output.encoding", "UTF-8")
            init()
        }
    }

    fun loadTemplate(path: String): String {
        val templatePath = "templates/$path"
        val stream = this.javaClass.classLoader.getResourceAsStream(templatePath)
            ?: throw IllegalArgumentException("Template not found: $path")

        // The use block closes the stream even when reading fails.
        return stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    fun render(template: String, variables: Map<String, Any>): String {
        val context = VelocityContext(variables)
        val writer = StringWriter()
        engine.evaluate(context, writer, "TemplateEngine", template)
        return writer.toString()
    }
}
