// Stand-in for the IDE's Java PSI: a Java file's tree read from its document (or its own text) and edited through it.
package com.intellij.psi.impl.source

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiImportList
import com.intellij.psi.PsiImportStatement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiStatement
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.util.MethodSignature

/**
 * A Java file whose text is [document]'s (a project file) or its own (a file made from text).
 * Elements are views found again in the current text on each use, so they stay usable across
 * edits made through [PsiImportList.add] and [PsiCodeBlock.add].
 */
class PsiJavaFileImpl private constructor(
  private val myProject: Project,
  private val fileName: String,
  private val document: Document?,
  private var ownText: String,
  private val virtualFile: VirtualFile?,
) : UserDataHolderBase(), PsiJavaFile {

  /** A project file, read and edited through its [document]. */
  constructor(project: Project, file: VirtualFile, document: Document) : this(project, file.name, document, "", file)

  /** A file made from [text], belonging to no directory. */
  constructor(project: Project, name: String, text: String) : this(project, name, null, text, null)

  internal val currentText: String
    get() = document?.charsSequence?.toString() ?: ownText

  internal fun model(): JavaModel.File = JavaSourceScanner(currentText).scan()

  internal fun insert(offset: Int, s: String) {
    if (document != null) document.insertString(offset, s)
    else ownText = ownText.substring(0, offset) + s + ownText.substring(offset)
  }

  override fun getProject() = myProject
  override fun getContainingFile(): PsiFile = this
  /**
   * Always null in this stub, while IntelliJ's PsiFile.getParent() gives the containing
   * PsiDirectory for a file in a project directory.
   */
  override fun getParent(): PsiElement? = null
  /**
   * Only the import list and the classes in this stub; IntelliJ's Java file also has its package
   * statement, whitespace and comments as children.
   */
  override fun getChildren(): Array<PsiElement> = arrayOf(importList, *classes)
  override fun getText() = currentText
  override fun getTextRange() = TextRange(0, currentText.length)
  override fun getTextOffset() = 0
  /**
   * Always true in this stub, even after the file is deleted, unlike IntelliJ, where a deleted or
   * invalidated file reports false.
   */
  override fun isValid() = true
  override fun getVirtualFile() = virtualFile
  override fun getName() = fileName
  override fun getFileType(): FileType = JavaFileType.INSTANCE

  override fun getImportList(): PsiImportList = ImportListView(this)

  override fun getPackageName(): String = model().packageName.orEmpty()

  override fun getClasses(): Array<PsiClass> = model().classes.indices.map { ClassView(this, listOf(it)) }.toTypedArray()

  override fun toString() = "PsiJavaFile:$fileName"
}

/** Base of the views: an element of [file] found again from the current text by [locate]. */
internal abstract class JavaElementView(val file: PsiJavaFileImpl) : UserDataHolderBase(), PsiElement {
  protected abstract fun range(model: JavaModel.File): TextRange?

  protected fun currentRange(): TextRange = range(file.model()) ?: error("$this no longer exists in ${file.getName()}")

  override fun getProject() = file.getProject()
  override fun getContainingFile(): PsiFile = file
  /**
   * Every view's parent is the file unless a subclass overrides it, so an import statement's
   * parent here is the file, not its PsiImportList as in IntelliJ.
   */
  override fun getParent(): PsiElement? = file
  /**
   * Views have no children unless overridden, unlike IntelliJ PSI, whose elements hold their
   * tokens and whitespace as children.
   */
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getText(): String = currentRange().let { file.currentText.substring(it.startOffset, it.endOffset) }
  override fun getTextRange(): TextRange = currentRange()
  override fun getTextOffset() = currentRange().startOffset
  /**
   * A view is re-found by index, so after an edit it stays valid whenever some element holds that
   * index, even a different one; IntelliJ instead invalidates elements dropped on reparse.
   */
  override fun isValid() = range(file.model()) != null
}

internal class ImportListView(file: PsiJavaFileImpl) : JavaElementView(file), PsiImportList {
  override fun range(model: JavaModel.File): TextRange =
    if (model.imports.isEmpty()) TextRange(model.packageEnd, model.packageEnd)
    else TextRange(model.imports.first().start, model.imports.last().end)

  override fun getImportStatements(): Array<PsiImportStatement> =
    file.model().imports.indices.map { ImportView(file, it) }.toTypedArray()

  override fun findSingleClassImportStatement(qName: String) =
    getImportStatements().firstOrNull { !it.isOnDemand() && it.getQualifiedName() == qName }

  override fun findOnDemandImportStatement(packageName: String) =
    getImportStatements().firstOrNull { it.isOnDemand() && it.getQualifiedName() == packageName }

  override fun add(element: PsiElement): PsiElement {
    val model = file.model()
    val text = element.text.orEmpty().trim()
    when {
      model.imports.isNotEmpty() -> file.insert(model.imports.last().end, "\n$text")
      model.packageName != null -> file.insert(model.packageEnd, "\n\n$text")
      else -> file.insert(0, "$text\n\n")
    }
    return ImportView(file, model.imports.size)
  }
}

internal class ImportView(file: PsiJavaFileImpl, private val index: Int) : JavaElementView(file), PsiImportStatement {
  override fun range(model: JavaModel.File) = model.imports.getOrNull(index)?.let { TextRange(it.start, it.end) }

  override fun getQualifiedName() = file.model().imports.getOrNull(index)?.qualifiedName

  override fun isOnDemand() = file.model().imports.getOrNull(index)?.isOnDemand == true
}

/** The identifier naming [owner], a class, method or field; [find] gives its offset and name in the current text. */
internal class NameIdentifierView(file: PsiJavaFileImpl, private val owner: PsiElement, private val find: (JavaModel.File) -> Pair<Int, String>?) :
  JavaElementView(file) {
  override fun range(model: JavaModel.File) = find(model)?.let { (offset, name) -> TextRange(offset, offset + name.length) }

  override fun getParent(): PsiElement = owner
}

/** A class of [file]: [path] indexes its top-level class, then each nested class down to it. */
internal class ClassView(file: PsiJavaFileImpl, private val path: List<Int>) : JavaElementView(file), PsiClass {
  private fun model(model: JavaModel.File) = model.classAt(path)

  override fun range(model: JavaModel.File) = model(model)?.let { TextRange(it.start, it.end) }

  override fun getTextOffset() = model(file.model())?.nameOffset ?: error("$this no longer exists")

  override fun getParent(): PsiElement = if (path.size > 1) ClassView(file, path.dropLast(1)) else file

  override fun getChildren(): Array<PsiElement> = arrayOf(*fields(), *getMethods(), *innerClasses)

  override fun getName() = model(file.model())?.name

  override fun getNameIdentifier(): PsiElement = NameIdentifierView(file, this) { model(it)?.let { c -> c.nameOffset to c.name } }

  override fun getQualifiedName(): String? {
    val model = file.model()
    val names = path.indices.map { model.classAt(path.take(it + 1))?.name ?: return null }
    return (listOfNotNull(model.packageName) + names).joinToString(".")
  }

  override fun getMethods(): Array<PsiMethod> =
    model(file.model())?.methods?.indices?.map { MethodView(file, path, it) }?.toTypedArray() ?: emptyArray()

  /**
   * checkBases is ignored in this stub; IntelliJ also searches superclasses when it is true.
   */
  override fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> =
    getMethods().filter { it.getName() == name }.toTypedArray()

  private fun fields(): Array<PsiField> =
    model(file.model())?.fields?.indices?.map { FieldView(file, path, it) }?.toTypedArray() ?: emptyArray()

  /**
   * checkBases is ignored here too, so inherited fields are never found, unlike IntelliJ.
   */
  override fun findFieldByName(name: String, checkBases: Boolean): PsiField? = fields().firstOrNull { it.name == name }

  override fun getInnerClasses(): Array<PsiClass> =
    model(file.model())?.classes?.indices?.map { ClassView(file, path + it) }?.toTypedArray() ?: emptyArray()

  override fun toString() = "PsiClass:${getName()}"
}

internal class FieldView(file: PsiJavaFileImpl, private val classPath: List<Int>, private val index: Int) :
  JavaElementView(file), PsiField {
  private fun model(model: JavaModel.File) = model.classAt(classPath)?.fields?.getOrNull(index)

  override fun range(model: JavaModel.File) = model(model)?.let { TextRange(it.start, it.end) }

  override fun getParent(): PsiElement = ClassView(file, classPath)

  override fun getName() = model(file.model())?.name ?: error("$this no longer exists")

  override fun getNameIdentifier(): PsiElement = NameIdentifierView(file, this) { model(it)?.let { f -> f.nameOffset to f.name } }

  override fun toString() = "PsiField:${getName()}"
}

internal class MethodView(file: PsiJavaFileImpl, private val classPath: List<Int>, private val index: Int) :
  JavaElementView(file), PsiMethod {
  fun model(model: JavaModel.File) = model.classAt(classPath)?.methods?.getOrNull(index)

  override fun range(model: JavaModel.File) = model(model)?.let { TextRange(it.start, it.end) }

  override fun getParent(): PsiElement = ClassView(file, classPath)

  override fun getName() = model(file.model())?.name ?: error("$this no longer exists")

  override fun getNameIdentifier(): PsiElement = NameIdentifierView(file, this) { model(it)?.let { m -> m.nameOffset to m.name } }

  /**
   * The substitutor is ignored in this stub, while IntelliJ applies it to the parameter types.
   */
  override fun getSignature(substitutor: PsiSubstitutor): MethodSignature {
    val method = model(file.model()) ?: error("$this no longer exists")
    return object : MethodSignature {
      override fun getName() = method.name

      override fun getParameterTypes() = method.parameterTypes.map { PsiType(it) }.toTypedArray()
    }
  }

  override fun getBody(): PsiCodeBlock? = model(file.model())?.body?.let { CodeBlockView(file, this) }
}

internal class CodeBlockView(file: PsiJavaFileImpl, private val method: MethodView) : JavaElementView(file), PsiCodeBlock {
  fun block(model: JavaModel.File) = method.model(model)?.body

  override fun range(model: JavaModel.File) = block(model)?.let { TextRange(it.start, it.end) }

  override fun getParent(): PsiElement = method

  /**
   * Only statements and comments in this stub; IntelliJ's code block also has its braces and
   * whitespace as children.
   */
  override fun getChildren(): Array<PsiElement> =
    block(file.model())?.children?.indices?.map { BlockChildView(file, this, it) }?.toTypedArray() ?: PsiElement.EMPTY_ARRAY

  override fun getStatements(): Array<PsiStatement> = getChildren().filterIsInstance<PsiStatement>().toTypedArray()

  override fun add(element: PsiElement): PsiElement {
    val block = block(file.model()) ?: error("$this no longer exists")
    val text = file.currentText
    // The copy goes after the last child, on its own line, indented like that child (or one level
    // deeper than the block's line).
    val at = block.children.lastOrNull()?.end ?: (block.start + 1)
    val indentOf = block.children.lastOrNull()?.start ?: block.start
    val lineStart = text.lastIndexOf('\n', indentOf - 1) + 1
    val indent = text.substring(lineStart, indentOf).takeWhile { it == ' ' || it == '\t' }
    val childIndent = if (block.children.isEmpty()) "$indent    " else indent
    file.insert(at, "\n$childIndent${element.text.orEmpty().trim()}")
    return BlockChildView(file, this, block.children.size)
  }
}

/** A statement or comment of a block; it is a [PsiStatement] or a [PsiComment] as the text says. */
internal fun BlockChildView(file: PsiJavaFileImpl, block: CodeBlockView, index: Int): PsiElement {
  val isComment = block.block(file.model())?.children?.getOrNull(index)?.isComment == true
  return if (isComment) BlockCommentView(file, block, index) else BlockStatementView(file, block, index)
}

internal open class BlockChildBase(file: PsiJavaFileImpl, private val block: CodeBlockView, private val index: Int) :
  JavaElementView(file) {
  override fun range(model: JavaModel.File) =
    block.block(model)?.children?.getOrNull(index)?.let { TextRange(it.start, it.end) }

  override fun getParent(): PsiElement = block
}

internal class BlockStatementView(file: PsiJavaFileImpl, block: CodeBlockView, index: Int) :
  BlockChildBase(file, block, index), PsiStatement

internal class BlockCommentView(file: PsiJavaFileImpl, block: CodeBlockView, index: Int) :
  BlockChildBase(file, block, index), PsiComment
