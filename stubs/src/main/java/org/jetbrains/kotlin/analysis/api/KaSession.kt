// Stand-in for the Kotlin Analysis API: an analysis session over a Kotlin file. Its diagnostics come from the Kotlin
// compiler (kotlin-compiler-embeddable, in a class loader of its own: the compiler's classes share packages with the
// stand-ins of the Kotlin plug-in's PSI), run on the file's current text together with the project's other Kotlin files (as the compiler does, warnings
// show only while the files have no errors).
package org.jetbrains.kotlin.analysis.api

import com.intellij.openapi.util.TextRange
import java.io.OutputStream
import java.io.PrintStream
import java.lang.reflect.Proxy
import java.net.URLClassLoader
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.writeText
import org.jetbrains.kotlin.analysis.api.components.KaDiagnosticCheckerFilter
import org.jetbrains.kotlin.analysis.api.diagnostics.KaSeverity
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtFile

/** A compiler diagnostic of a file: [textRanges] are offsets in the file's text. */
class KaDiagnosticWithPsi(val severity: KaSeverity, val defaultMessage: String, val textRanges: Collection<TextRange>)

class KaSession internal constructor() {
  fun KtFile.collectDiagnostics(filter: KaDiagnosticCheckerFilter): List<KaDiagnosticWithPsi> = compile(this)
}

/** Runs [action] in an analysis session of [useSiteElement]'s module. */
fun <R> analyze(useSiteElement: KtElement, action: KaSession.() -> R): R = KaSession().action()

private fun compile(file: KtFile): List<KaDiagnosticWithPsi> {
  val text = file.text.orEmpty()
  val work = Files.createTempDirectory("ka-session")
  try {
    // The file's current text (unsaved edits included) stands in for the file on disk.
    val copy = work.resolve(file.name).also { it.writeText(text) }
    val own = file.virtualFile?.toNioPath()?.toAbsolutePath()
    val others = file.project.basePath?.let { base ->
      Files.walk(Path.of(base)).use { paths ->
        paths.filter { it.extension == "kt" && it.toAbsolutePath() != own && "/build/" !in it.toString() && "/." !in it.toString() }
          .map { it.toString() }.toList()
      }
    }.orEmpty()
    val diagnostics = mutableListOf<KaDiagnosticWithPsi>()
    // The compiler's messages come to a renderer, with their severity and place.
    val renderer = Proxy.newProxyInstance(compilerLoader, arrayOf(compilerClass("cli.common.messages.MessageRenderer"))) { _, method, args ->
      if (method.name == "render") {
        val location = args[2]
        val place = compilerClass("cli.common.messages.CompilerMessageSourceLocation")
        val path = location?.let { place.getMethod("getPath").invoke(it) as String? }
        val severity = when ((args[0] as Enum<*>).name) {
          "ERROR", "EXCEPTION" -> KaSeverity.ERROR
          "WARNING", "STRONG_WARNING", "FIXED_WARNING" -> KaSeverity.WARNING
          "INFO" -> KaSeverity.INFO
          else -> null
        }
        if (severity != null && path != null && Path.of(path) == copy) {
          fun int(name: String) = place.getMethod(name).invoke(location) as Int
          val start = offsetOf(text, int("getLine"), int("getColumn"))
          val end = if (int("getLineEnd") > 0) offsetOf(text, int("getLineEnd"), int("getColumnEnd")) else start
          diagnostics += KaDiagnosticWithPsi(severity, args[1] as String, listOf(TextRange(start, maxOf(start, end))))
        }
      }
      if (method.returnType == String::class.java) "" else null
    }
    val compiler = compilerClass("cli.jvm.K2JVMCompiler")
    val stdlib = jarOf(KotlinVersion::class.java).toString()
    val args = arrayOf("-no-stdlib", "-no-reflect", "-classpath", stdlib, "-d", work.resolve("out").toString(), copy.toString()) + others
    compiler.getMethod("exec", PrintStream::class.java, renderer.javaClass.interfaces[0], Array<String>::class.java)
      .invoke(compiler.getConstructor().newInstance(), PrintStream(OutputStream.nullOutputStream()), renderer, args)
    return diagnostics
  } finally {
    work.toFile().deleteRecursively()
  }
}

private fun jarOf(cls: Class<*>): Path = Path.of(cls.protectionDomain.codeSource.location.toURI())

/** The compiler and the libraries it runs on, apart from the host's classes. */
private val compilerLoader: ClassLoader by lazy {
  val compiler = ClassLoader.getSystemResource("org/jetbrains/kotlin/cli/jvm/K2JVMCompiler.class")
    ?: KaSession::class.java.classLoader.getResource("org/jetbrains/kotlin/cli/jvm/K2JVMCompiler.class")!!
  val compilerJar = Path.of(java.net.URI(compiler.toString().substringAfter("jar:").substringBefore("!/")))
  val libraries = listOf(KotlinVersion::class.java, kotlin.reflect.full.IllegalCallableAccessException::class.java,
    kotlinx.coroutines.Job::class.java, org.jetbrains.annotations.NotNull::class.java).map(::jarOf)
  val scriptRuntime = KaSession::class.java.classLoader.getResource("kotlin/script/templates/standard/ScriptTemplateWithArgs.class")
    ?.let { Path.of(java.net.URI(it.toString().substringAfter("jar:").substringBefore("!/"))) }
  URLClassLoader((listOf(compilerJar) + libraries + listOfNotNull(scriptRuntime)).map { it.toUri().toURL() }.toTypedArray(),
    ClassLoader.getPlatformClassLoader())
}

private fun compilerClass(name: String): Class<*> = compilerLoader.loadClass("org.jetbrains.kotlin.$name")

/** The offset of 1-based [line] and [column] in [text]. */
private fun offsetOf(text: String, line: Int, column: Int): Int {
  var offset = 0
  repeat(line - 1) { offset = text.indexOf('\n', offset).let { if (it < 0) text.length else it + 1 } }
  return (offset + column - 1).coerceIn(0, text.length)
}
