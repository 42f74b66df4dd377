// Stand-in for the IDE's fast-preview compiler: no Kotlin compiler runs here; a file "compiles" when its
// brackets, braces and parentheses pair up outside strings and comments, and its text is written to the
// output folder.
package com.android.tools.idea.editors.fast

import com.android.tools.compile.fast.CompilationResult
import com.android.tools.idea.rendering.BuildTargetReference
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.nio.file.Files

class FastPreviewManager private constructor(private val project: Project) {
  /** Compiles [file] for [buildTarget]; the result and the folder the output went to. */
  fun compileRequest(file: PsiFile, buildTarget: BuildTargetReference): Pair<CompilationResult, String> {
    val output = Files.createTempDirectory("fast-preview")
    val problem = unbalanced(file.text.orEmpty())
    if (problem != null) return CompilationResult.CompilationError(Exception("${file.name}: $problem")) to output.toString()
    Files.writeString(output.resolve(file.name), file.text.orEmpty())
    return CompilationResult.Success to output.toString()
  }

  private fun unbalanced(text: String): String? {
    val open = ArrayDeque<Pair<Char, Int>>()
    var i = 0
    var line = 1
    while (i < text.length) {
      val c = text[i]
      when {
        c == '\n' -> line++
        text.startsWith("//", i) -> i = text.indexOf('\n', i).let { if (it < 0) text.length else it - 1 }
        text.startsWith("/*", i) -> i = text.indexOf("*/", i + 2).let { if (it < 0) return "unclosed comment" else it + 1 }
        text.startsWith("\"\"\"", i) -> i = text.indexOf("\"\"\"", i + 3).let { if (it < 0) return "unclosed string" else it + 2 }
        c == '"' || c == '\'' -> {
          var j = i + 1
          while (j < text.length && text[j] != c && text[j] != '\n') j += if (text[j] == '\\') 2 else 1
          if (j >= text.length || text[j] != c) return "unclosed literal on line $line"
          i = j
        }
        c in "([{" -> open.addLast(c to line)
        c in ")]}" -> {
          val (o, at) = open.removeLastOrNull() ?: return "unexpected '$c' on line $line"
          if ("([{".indexOf(o) != ")]}".indexOf(c)) return "'$o' on line $at closed by '$c' on line $line"
        }
      }
      i++
    }
    return open.lastOrNull()?.let { (o, at) -> "'$o' on line $at is never closed" }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): FastPreviewManager = FastPreviewManager(project)
  }
}
