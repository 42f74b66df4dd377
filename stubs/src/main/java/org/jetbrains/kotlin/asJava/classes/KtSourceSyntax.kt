// Stand-in for the Kotlin plug-in's PSI below declarations: the directives of a Kotlin file and the names used in
// its code, found by scanning the text (comments and string literals skipped, nothing resolved).
package org.jetbrains.kotlin.asJava.classes

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtDotQualifiedExpression
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtImportDirective
import org.jetbrains.kotlin.psi.KtNameReferenceExpression
import org.jetbrains.kotlin.psi.KtPackageDirective

/** A piece of [file]'s text, [start] to [end], under [parentElement]. */
internal open class KtSourceNode(
  internal val file: KtSourceFile,
  private val start: Int,
  private val end: Int,
  private var parentElement: PsiElement?,
) : UserDataHolderBase(), KtElement {
  internal val children = mutableListOf<PsiElement>()

  internal fun adopt(child: KtSourceNode): KtSourceNode = child.also { it.parentElement = this; children += it }

  override fun getProject() = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement? = parentElement
  override fun getChildren(): Array<PsiElement> = children.toTypedArray()
  override fun getText(): String = file.source.substring(start, end)
  override fun getTextRange() = TextRange(start, end)
  override fun getTextOffset() = start
  override fun isValid() = file.isValid
  override fun toString() = "${javaClass.simpleName}:$text"
}

private class NameReference(file: KtSourceFile, start: Int, end: Int) : KtSourceNode(file, start, end, file), KtNameReferenceExpression {
  override val referencedName: String
    get() = text
}

private class Call(file: KtSourceFile, start: Int, end: Int, override val calleeExpression: KtElement) :
  KtSourceNode(file, start, end, file), KtCallExpression

private class DotQualified(file: KtSourceFile, start: Int, end: Int, override val selectorExpression: KtElement) :
  KtSourceNode(file, start, end, file), KtDotQualifiedExpression

private class ImportDirective(file: KtSourceFile, start: Int, end: Int, override val importedFqName: FqName?, override val importedReference: KtElement?) :
  KtSourceNode(file, start, end, file), KtImportDirective

private class PackageDirective(file: KtSourceFile, start: Int, end: Int, override val fqName: FqName) :
  KtSourceNode(file, start, end, file), KtPackageDirective

/** The directives and name references of [file]. */
internal class KtSourceSyntax(private val file: KtSourceFile) {
  private val text = file.source
  private val masked = mask(text)

  val packageDirective: KtPackageDirective? =
    PACKAGE.find(masked)?.let { PackageDirective(file, it.range.first, it.range.last + 1, FqName(it.groupValues[1].replace(Regex("\\s"), ""))) }

  val imports: List<KtImportDirective> =
    IMPORT.findAll(masked).map { match ->
      val path = match.groups[1]!!
      val fqName = FqName(path.value.replace(Regex("\\s"), ""))
      ImportDirective(file, match.range.first, match.range.last + 1, fqName, KtSourceNode(file, path.range.first, path.range.last + 1, null))
    }.toList()

  val fileAnnotations: KtElement? =
    FILE_ANNOTATION.findAll(masked).lastOrNull()?.let { KtSourceNode(file, FILE_ANNOTATION.find(masked)!!.range.first, it.range.last + 1, file) }

  /** The directives, then each name used in code wrapped in its call or qualified expression. */
  val elements: List<PsiElement> by lazy {
    val directives = listOfNotNull(packageDirective as PsiElement?) + imports
    val taken = directives.map { it.textRange } + listOfNotNull(fileAnnotations?.textRange)
    val names =
      IDENTIFIER.findAll(masked)
        .filter { m -> m.value !in KEYWORDS && taken.none { m.range.first in it.startOffset until it.endOffset } }
        .map { m -> wrap(NameReference(file, m.range.first, m.range.last + 1), m.range.first, m.range.last + 1) }
        .toList()
    directives + names
  }

  private fun wrap(name: NameReference, start: Int, end: Int): PsiElement {
    val next = masked.indexOfFirst(end) { !it.isWhitespace() }
    // The call node covers only the callee name, whereas a Kotlin PSI call expression also spans
    // its argument list.
    val inner: KtSourceNode = if (next >= 0 && masked[next] == '(') Call(file, start, end, name).also { it.adopt(name) } else name
    val before = (start - 1 downTo 0).firstOrNull { !masked[it].isWhitespace() }
    // The qualified node starts at the dot and leaves out the receiver, which a Kotlin PSI
    // dot-qualified expression includes.
    return if (before != null && masked[before] == '.') DotQualified(file, before, end, inner).also { it.adopt(inner) } else inner
  }

  private fun String.indexOfFirst(from: Int, predicate: (Char) -> Boolean): Int = (from until length).firstOrNull { predicate(this[it]) } ?: -1

  private companion object {
    val PACKAGE = Regex("(?m)^\\s*package\\s+([\\w.\\s]+?)\\s*;?\\s*$")
    val IMPORT = Regex("(?m)^\\s*import\\s+([\\w.]+?)(?:\\.\\*)?(?:\\s+as\\s+\\w+)?\\s*;?\\s*$")
    val FILE_ANNOTATION = Regex("@file\\s*:\\s*[\\w.]+(?:\\([^)]*\\))?")
    val IDENTIFIER = Regex("(?<![\\w$])[A-Za-z_][\\w]*")
    /**
     * Soft and modifier keywords such as get, data and by are dropped too, though Kotlin lets them
     * name variables and functions, so such names get no reference here.
     */
    val KEYWORDS =
      setOf("package", "import", "as", "fun", "val", "var", "class", "interface", "object", "if", "else", "when", "for", "while",
        "do", "return", "true", "false", "null", "this", "super", "is", "in", "private", "internal", "public", "protected",
        "override", "open", "abstract", "data", "sealed", "companion", "const", "lateinit", "inline", "suspend", "try", "catch",
        "finally", "throw", "typealias", "by", "get", "set", "init", "enum", "annotation", "vararg", "operator", "infix")

    /** [text] with comments and the contents of string and character literals blanked out, offsets kept. */
    fun mask(text: String): String {
      val out = StringBuilder(text)
      var i = 0
      fun blank(from: Int, to: Int) { for (k in from until minOf(to, out.length)) if (out[k] != '\n') out.setCharAt(k, ' ') }
      while (i < text.length) {
        when {
          text.startsWith("//", i) -> { val e = text.indexOf('\n', i).let { if (it < 0) text.length else it }; blank(i, e); i = e }
          text.startsWith("/*", i) -> { val e = text.indexOf("*/", i + 2).let { if (it < 0) text.length else it + 2 }; blank(i, e); i = e }
          text.startsWith("\"\"\"", i) -> { val e = text.indexOf("\"\"\"", i + 3).let { if (it < 0) text.length else it + 3 }; blank(i + 3, e - 3); i = e }
          // As with raw strings, the whole literal is blanked, templates included, so names used
          // inside ${...} are never found, whereas the Kotlin PSI parses template entries.
          text[i] == '"' || text[i] == '\'' -> {
            val q = text[i]
            var j = i + 1
            while (j < text.length && text[j] != q && text[j] != '\n') j += if (text[j] == '\\') 2 else 1
            blank(i + 1, j)
            i = j + 1
          }
          else -> i++
        }
      }
      return out.toString()
    }
  }
}
