/*
 * Turns file text into an outline of its named declarations and of the lines a reader can skip.
 * The text is parsed into a throwaway PSI file inside a read action. One recursive walk then
 * records each named, non-local declaration with its 1-based line span, and every line wholly
 * covered by a comment. Blank lines are added to the skippable lines afterwards.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.intellij.diff.tools.util.text.LineOffsets
import com.intellij.diff.tools.util.text.LineOffsetsUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.psi.ElementDescriptionUtil
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.intellij.usageView.UsageViewTypeLocation
import java.util.Locale

/** Builds declaration outlines from the PSI of a file's content. */
class PsiDeclarationOutlineProvider(private val project: Project) : DeclarationOutlineProvider {

  /**
   * Returns null when the text exceeds MAX_OUTLINE_FILE_LENGTH, when the file name maps to no
   * language file type, or when the project is already disposed.
   */
  override suspend fun outline(fileName: String, content: String): DeclarationOutline? {
    if (content.length > MAX_OUTLINE_FILE_LENGTH) return null
    val fileType = FileTypeManager.getInstance().getFileTypeByFileName(fileName) as? LanguageFileType ?: return null
    return readAction {
      if (project.isDisposed) return@readAction null
      // The PSI file is built from content alone, so the outline reflects the given text.
      val psiFile = PsiFileFactory.getInstance(project).createFileFromText(fileName, fileType, content)
      val lineOffsets = LineOffsetsUtil.create(content)
      val declarations = mutableListOf<Declaration>()
      val commentLines = mutableSetOf<Int>()
      psiFile.accept(object : PsiRecursiveElementWalkingVisitor() {
          override fun visitElement(element: PsiElement) {
              if (element is PsiNameIdentifierOwner) {
                  val name = element.name
                  val kind = ElementDescriptionUtil.getElementDescription(element, UsageViewTypeLocation.INSTANCE)
                  // Keeps only elements with a name identifier and a non-blank kind description,
                  // and drops parameter and variable kinds through isLocalKind.
                  if (!name.isNullOrBlank() && element.nameIdentifier != null && kind.isNotBlank() && !isLocalKind(kind)) {
                      val range = element.textRange
                      // endLine is taken from the last character at endOffset - 1, so a range
                      // ending just after a line break is not counted on the next line; maxOf
                      // keeps an empty range on its start line.
                      declarations +=
                          Declaration(
                              name = name,
                              kind = kind,
                              startLine = lineOf(lineOffsets, content, range.startOffset),
                              endLine = lineOf(lineOffsets, content, maxOf(range.startOffset, range.endOffset - 1)),
                          )
                  }
              }
              // Continues the walk into children so nested declarations, such as members of a
              // class, are also found.
              super.visitElement(element)
          }
          // Marks a line only when all of its non-whitespace text lies inside this comment.
          override fun visitComment(comment: PsiComment) {
              val range = comment.textRange
              val start = lineOf(lineOffsets, content, range.startOffset)
              val end = lineOf(lineOffsets, content, maxOf(range.startOffset, range.endOffset - 1))
              var line = start
              while (line <= end) {
                  // Lines here are 1-based while LineOffsets indices are 0-based, hence line - 1.
                  val lineStart = lineOffsets.getLineStart(line - 1)
                  val lineEnd = lineOffsets.getLineEnd(line - 1)
                  val firstContentOffset = (lineStart until lineEnd).firstOrNull { !content[it].isWhitespace() }
                  val lastContentOffset = if (firstContentOffset == null) null else (lineStart until lineEnd).last { !content[it].isWhitespace() }
                  // For "  // note" both ends fall inside the comment, so the line is ignorable;
                  // for "x = 1 // note" the x lies before it, so the line is kept.
                  if (firstContentOffset != null && lastContentOffset != null && firstContentOffset >= range.startOffset && lastContentOffset < range.endOffset) {
                      commentLines += line
                  }
                  line++
              }
              super.visitComment(comment)
          }
      })
      // Joins comment-only lines with blank or whitespace-only lines; the result is a set, so a
      // line found both ways appears once.
      DeclarationOutline(
          declarations = declarations,
          ignorableLines = commentLines + (1..lineOffsets.lineCount)
              .filter { line -> content.substring(lineOffsets.getLineStart(line - 1), lineOffsets.getLineEnd(line - 1)).isBlank() },
      )
    }
  }

  /** Returns true for parameter and variable kinds, which are left out of the outline. */
  private fun isLocalKind(kind: String): Boolean =
      kind.lowercase(Locale.ROOT).let { it.contains("parameter") || it.endsWith("variable") }

  private fun lineOf(lineOffsets: LineOffsets, content: String, offset: Int): Int =
      lineOffsets.getLineNumber(offset.coerceIn(0, content.length)) + 1
}
