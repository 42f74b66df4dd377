// Stand-in for the Kotlin Analysis API: an analysis session over a Kotlin file. Its diagnostics come from the Kotlin
// compiler, run on the file's current text together with the project's other Kotlin files.
package org.jetbrains.kotlin.analysis.api

import com.intellij.openapi.util.TextRange
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.writeText
import org.jetbrains.kotlin.analysis.api.components.KaDiagnosticCheckerFilter
import org.jetbrains.kotlin.analysis.api.diagnostics.KaSeverity
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSeverity
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSourceLocation
import org.jetbrains.kotlin.cli.common.messages.MessageCollector
import org.jetbrains.kotlin.cli.jvm.K2JVMCompiler
import org.jetbrains.kotlin.config.Services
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
  val text = file.text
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
    val stdlib = Path.of(KotlinVersion::class.java.protectionDomain.codeSource.location.toURI()).toString()
    val diagnostics = mutableListOf<KaDiagnosticWithPsi>()
    val collector = object : MessageCollector {
      private var errors = false
      override fun clear() {}
      override fun hasErrors() = errors
      override fun report(severity: CompilerMessageSeverity, message: String, location: CompilerMessageSourceLocation?) {
        if (severity.isError) errors = true
        if (location == null || Path.of(location.path) != copy) return
        val kaSeverity = when {
          severity.isError -> KaSeverity.ERROR
          severity.isWarning -> KaSeverity.WARNING
          severity == CompilerMessageSeverity.INFO -> KaSeverity.INFO
          else -> return
        }
        val start = offsetOf(text, location.line, location.column)
        val end = if (location.lineEnd > 0) offsetOf(text, location.lineEnd, location.columnEnd) else start
        diagnostics += KaDiagnosticWithPsi(kaSeverity, message, listOf(TextRange(start, maxOf(start, end))))
      }
    }
    val compiler = K2JVMCompiler()
    val args = compiler.createArguments()
    compiler.parseArguments(
      arrayOf("-no-stdlib", "-no-reflect", "-classpath", stdlib, "-d", work.resolve("out").toString(), copy.toString()) + others,
      args,
    )
    compiler.exec(collector, Services.EMPTY, args)
    return diagnostics
  } finally {
    work.toFile().deleteRecursively()
  }
}

/** The offset of 1-based [line] and [column] in [text]. */
private fun offsetOf(text: String, line: Int, column: Int): Int {
  var offset = 0
  repeat(line - 1) { offset = text.indexOf('\n', offset).let { if (it < 0) text.length else it + 1 } }
  return (offset + column - 1).coerceIn(0, text.length)
}
