// Stand-in for the Compose preview finder: the @Preview-annotated top-level functions of a Kotlin file, found by
// scanning its text.
package com.android.tools.idea.compose.preview

import com.android.tools.preview.ComposePreviewElement
import com.android.tools.preview.PreviewDisplaySettings
import com.android.tools.preview.SingleComposePreviewElementInstance
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import org.jetbrains.kotlin.fileClasses.JvmFileClassUtil
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtNamedFunction

object AnnotationFilePreviewElementFinder {
  private const val ARGS = "\\((?:[^()\"]|\"(?:[^\"\\\\]|\\\\.)*\"|\\([^()]*\\))*\\)"
  private val ANNOTATED_FUNCTION = Regex("((?:@[\\w.]+(?:\\s*$ARGS)?\\s*)+)(?:(?:private|internal|public)\\s+)?fun\\s+(\\w+)")
  private val PREVIEW = Regex("@(?:androidx\\.compose\\.ui\\.tooling\\.preview\\.)?Preview\\b\\s*($ARGS)?")

  /** One element per `@Preview` of each top-level function of [file], in source order. */
  fun findPreviewElements(project: Project, file: VirtualFile): Collection<ComposePreviewElement<SmartPsiElementPointer<PsiElement>>> {
    val ktFile = PsiManager.getInstance(project).findFile(file) as? KtFile ?: return emptyList()
    val text = ktFile.text.orEmpty()
    val facade = JvmFileClassUtil.getFileClassInfoNoResolve(ktFile).facadeClassFqName.asString()
    val functions = ktFile.children.filterIsInstance<KtNamedFunction>().associateBy { it.textOffset }
    val pointers = SmartPointerManager.getInstance(project)
    return previewFunctions(text)
      .flatMap { function ->
        val element = functions[function.nameOffset] ?: return@flatMap emptyList()
        val pointer = pointers.createSmartPsiElementPointer<PsiElement>(element)
        val name = function.name
        function.previews.map { arguments ->
          val displayName = arguments["name"]?.let { "$name - $it" } ?: name
          SingleComposePreviewElementInstance(
            "$facade.$name",
            PreviewDisplaySettings(
              name = displayName,
              baseName = name,
              parameterName = arguments["name"],
              group = arguments["group"],
              showDecoration = arguments["showSystemUi"] == "true",
              showBackground = arguments["showBackground"] == "true",
              backgroundColor = arguments["backgroundColor"],
            ),
            pointer,
            pointer,
            arguments,
          )
        }
      }
  }

  /** A function of a file's text with its `@Preview` annotations' arguments. */
  internal class PreviewFunction(val name: String, val nameOffset: Int, val previews: List<Map<String, String>>)

  /** The functions of [text] annotated with `@Preview`, in source order. */
  internal fun previewFunctions(text: String): List<PreviewFunction> =
    ANNOTATED_FUNCTION.findAll(text)
      .map { match -> PreviewFunction(match.groupValues[2], match.groups[2]!!.range.first, PREVIEW.findAll(match.groupValues[1]).map { arguments(it.groupValues[1]) }.toList()) }
      .filter { it.previews.isNotEmpty() }
      .toList()

  /** The `key = value` pairs of an argument list `(…)`, string values unquoted. */
  private fun arguments(list: String): Map<String, String> {
    if (list.isBlank()) return emptyMap()
    val parts = mutableListOf<String>()
    var depth = 0
    var quoted = false
    val current = StringBuilder()
    for (c in list.trim().removePrefix("(").removeSuffix(")")) {
      when {
        c == '"' -> quoted = !quoted
        !quoted && c == '(' -> depth++
        !quoted && c == ')' -> depth--
      }
      if (c == ',' && depth == 0 && !quoted) parts += current.toString().also { current.clear() } else current.append(c)
    }
    parts += current.toString()
    // Values are the argument text as written, so a constant reference such as `name =
    // PREVIEW_NAME` stays that name here, where the IDE evaluates the constant.
    return parts.filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim().removeSurrounding("\"") }
  }
}
