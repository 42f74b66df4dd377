// Stand-in for the IDE's XML PSI: XmlFile and XmlTag over the text of a document (or of a detached string),
// parsed again when the text changes; edits are text edits of that document. There is no read/write lock here, so
// reads of a tag the text no longer has give empty values (callers re-read when the document stamp moved).
package com.intellij.psi.impl.source.xml

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlTagValue
import com.intellij.psi.xml.XmlText
import java.util.WeakHashMap

/** Where XML text lives: a file's document, or a string for a tag made from text. Parses are cached per text version. */
internal abstract class XmlTextHolder {
  abstract val text: CharSequence
  abstract val stamp: Long

  abstract fun replace(start: Int, end: Int, s: String)

  /** One parse: the text and its tags (offsets are into that text). */
  class Parsed(val text: String, val roots: List<XmlTagNode>)

  private var cachedStamp = Long.MIN_VALUE
  private var cached = Parsed("", emptyList())

  /** The parse of the current text; readers on other threads keep a consistent text and tags. */
  @Synchronized
  fun parsed(): Parsed {
    val current = stamp
    if (current != cachedStamp) {
      val text = this.text.toString()
      cached = Parsed(text, XmlParser.parse(text))
      cachedStamp = current
    }
    return cached
  }

  fun roots(): List<XmlTagNode> = parsed().roots
}

internal class DocumentHolder private constructor(val document: Document) : XmlTextHolder() {
  override val text: CharSequence get() = document.charsSequence
  override val stamp: Long get() = document.modificationStamp

  override fun replace(start: Int, end: Int, s: String) = document.replaceString(start, end, s)

  companion object {
    private val holders = WeakHashMap<Document, DocumentHolder>()

    fun of(document: Document): DocumentHolder = synchronized(holders) { holders.getOrPut(document) { DocumentHolder(document) } }
  }
}

internal class StringHolder(initial: String) : XmlTextHolder() {
  private val buffer = StringBuilder(initial)
  private var version = 0L
  override val text: CharSequence get() = buffer.toString()
  override val stamp: Long get() = version

  override fun replace(start: Int, end: Int, s: String) {
    buffer.replace(start, end, s)
    version++
  }
}

/** An XML file: the tags of its document. */
class XmlFileImpl(
  private val myProject: Project,
  private val file: VirtualFile,
  private val document: Document,
  private val fileType: FileType,
) : UserDataHolderBase(), XmlFile, PsiNamedElement {
  internal val holder = DocumentHolder.of(document)

  override fun getRootTag(): XmlTag? = if (holder.roots().isEmpty()) null else XmlTagImpl(myProject, holder, listOf(0), this)
  override fun getFileDocument(): Document = document

  override fun add(element: PsiElement): PsiElement {
    val tagText = element.text ?: ""
    val index = holder.roots().size
    val current = document.charsSequence
    when {
      current.isBlank() -> holder.replace(0, current.length, tagText)
      current.endsWith("\n") -> holder.replace(current.length, current.length, tagText)
      else -> holder.replace(current.length, current.length, "\n" + tagText)
    }
    return XmlTagImpl(myProject, holder, listOf(index), this)
  }

  override fun getProject(): Project = myProject
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  override fun getChildren(): Array<PsiElement> = Array(holder.roots().size) { XmlTagImpl(myProject, holder, listOf(it), this) }
  override fun getText(): String = document.text
  override fun getTextRange(): TextRange = TextRange(0, document.textLength)
  override fun getTextOffset(): Int = 0
  override fun isValid(): Boolean = file.isValid
  override fun getVirtualFile(): VirtualFile = file
  override fun getName(): String = file.name
  override fun getFileType(): FileType = fileType
  override fun equals(other: Any?): Boolean = other is XmlFileImpl && other.file == file
  override fun hashCode(): Int = file.hashCode()
  override fun toString(): String = "XmlFile:${file.name}"
}

/** A tag, found by its path of child indices from the top level each time it is used. */
class XmlTagImpl internal constructor(
  private val myProject: Project,
  internal val holder: XmlTextHolder,
  private val path: List<Int>,
  private val file: XmlFileImpl?,
) : UserDataHolderBase(), XmlTag {
  /** The tag's node in the latest parse, with that parse's text; null once the tag is gone. */
  private fun resolve(): Pair<String, XmlTagNode>? {
    // The path is walked again in the current parse on each call, so after an earlier sibling is
    // added or removed the same object stands for another tag, or for none, while an IDE XmlTag
    // stays bound to its own element or becomes invalid.
    val parsed = holder.parsed()
    var node = parsed.roots.getOrNull(path[0]) ?: return null
    for (index in path.drop(1)) node = node.children.getOrNull(index) ?: return null
    return parsed.text to node
  }

  private fun nodeOrNull(): XmlTagNode? = resolve()?.second

  private fun node(): XmlTagNode = nodeOrNull() ?: throw IllegalStateException("The tag at $path no longer exists")

  private fun child(index: Int) = XmlTagImpl(myProject, holder, path + index, file)

  override fun getName(): String = nodeOrNull()?.name ?: ""
  override fun getParentTag(): XmlTag? = if (path.size > 1) XmlTagImpl(myProject, holder, path.dropLast(1), file) else null

  override fun getAttributeValue(qname: String): String? = nodeOrNull()?.attributes?.firstOrNull { it.name == qname }?.value

  override fun setAttribute(qname: String, value: String?) {
    val node = node()
    val attribute = node.attributes.firstOrNull { it.name == qname }
    when {
      value == null && attribute != null -> {
        var start = attribute.start
        while (start > 0 && holder.text[start - 1].isWhitespace()) start--
        holder.replace(start, attribute.end, "")
      }
      value == null -> {}
      attribute != null -> holder.replace(attribute.valueStart, attribute.valueEnd, XmlParser.escapeAttribute(value))
      else -> {
        var at = if (node.selfClosing) node.startTagEnd - 2 else node.startTagEnd - 1
        while (at > node.start && holder.text[at - 1].isWhitespace()) at--
        holder.replace(at, at, " $qname=\"${XmlParser.escapeAttribute(value)}\"")
      }
    }
  }

  override fun getValue(): XmlTagValue = object : XmlTagValue {
    override fun getTextElements(): Array<XmlText> {
      val node = nodeOrNull() ?: return emptyArray()
      return node.texts.map { XmlTextImpl(this@XmlTagImpl, it.value, TextRange(it.start, it.end)) }.toTypedArray()
    }

    override fun getText(): String = resolve()?.let { (text, node) -> if (node.selfClosing) "" else text.substring(node.contentStart, node.contentEnd) } ?: ""

    override fun getTrimmedText(): String = nodeOrNull()?.texts?.joinToString("") { it.value }?.trim() ?: ""

    override fun setText(value: String) {
      val node = node()
      val escaped = XmlParser.escapeText(value)
      if (node.selfClosing) holder.replace(node.startTagEnd - 2, node.startTagEnd, ">$escaped</${node.name}>")
      else holder.replace(node.contentStart, node.contentEnd, escaped)
    }
  }

  override fun getSubTags(): Array<XmlTag> = Array(nodeOrNull()?.children?.size ?: 0) { child(it) }

  override fun findSubTags(qname: String): Array<XmlTag> =
    nodeOrNull()?.children.orEmpty().withIndex().filter { it.value.name == qname }.map { child(it.index) }.toTypedArray()

  override fun findFirstSubTag(qname: String): XmlTag? = findSubTags(qname).firstOrNull()

  override fun addSubTag(qname: String, index: Int): XmlTag {
    val node = node()
    val text = holder.text
    val newTag = "<$qname/>"
    val same = node.children.withIndex().filter { it.value.name == qname }
    fun startsLine(offset: Int): Boolean {
      var i = offset
      while (i > 0 && (text[i - 1] == ' ' || text[i - 1] == '\t')) i--
      return i == 0 || text[i - 1] == '\n'
    }
    fun indentOf(offset: Int): String {
      var i = offset
      while (i > 0 && (text[i - 1] == ' ' || text[i - 1] == '\t')) i--
      return text.substring(i, offset)
    }
    return when {
      index in same.indices -> {
        val target = same[index]
        val before = if (startsLine(target.value.start)) "\n" + indentOf(target.value.start) else ""
        holder.replace(target.value.start, target.value.start, newTag + before)
        child(target.index)
      }
      node.children.isNotEmpty() -> {
        val last = same.lastOrNull() ?: node.children.withIndex().last()
        val before = if (startsLine(last.value.start)) "\n" + indentOf(last.value.start) else ""
        holder.replace(last.value.end, last.value.end, before + newTag)
        child(last.index + 1)
      }
      node.selfClosing -> {
        holder.replace(node.startTagEnd - 2, node.startTagEnd, ">$newTag</${node.name}>")
        child(0)
      }
      text.substring(node.contentStart, node.contentEnd).isBlank() -> {
        holder.replace(node.contentStart, node.contentEnd, newTag)
        child(0)
      }
      else -> {
        holder.replace(node.contentEnd, node.contentEnd, newTag)
        child(0)
      }
    }
  }

  override fun replace(newElement: PsiElement): PsiElement {
    val node = node()
    holder.replace(node.start, node.end, newElement.text ?: "")
    // Returns this tag, which is read again at its path and so gives whatever the new text parses
    // to there, while the IDE's replace returns the element inserted in its place.
    return this
  }

  override fun delete() {
    val node = node()
    val text = holder.text
    var start = node.start
    while (start > 0 && (text[start - 1] == ' ' || text[start - 1] == '\t')) start--
    var end = node.end
    while (end < text.length && (text[end] == ' ' || text[end] == '\t')) end++
    val ownLine = (start == 0 || text[start - 1] == '\n') && (end == text.length || text[end] == '\n' || text[end] == '\r')
    if (ownLine && start > 0) holder.replace(start - 1, end, "") else holder.replace(node.start, node.end, "")
  }

  override fun getProject(): Project = myProject
  override fun getContainingFile(): PsiFile? = file
  override fun getParent(): PsiElement? = parentTag ?: file
  override fun getChildren(): Array<PsiElement> = subTags.map { it as PsiElement }.toTypedArray()
  override fun getText(): String = resolve()?.let { (text, node) -> text.substring(node.start, node.end) } ?: ""
  override fun getTextRange(): TextRange = nodeOrNull()?.let { TextRange(it.start, it.end) } ?: TextRange(0, 0)
  override fun getTextOffset(): Int = nodeOrNull()?.start ?: 0
  override fun isValid(): Boolean = nodeOrNull() != null
  override fun equals(other: Any?): Boolean = other is XmlTagImpl && other.holder === holder && other.path == path
  override fun hashCode(): Int = System.identityHashCode(holder) * 31 + path.hashCode()
  override fun toString(): String = "XmlTag:${nodeOrNull()?.name}"
}

/** A run of character data of [tag]. */
internal class XmlTextImpl(private val tag: XmlTagImpl, private val value: String, private val range: TextRange) :
  UserDataHolderBase(), XmlText {
  override fun getValue(): String = value
  override fun getProject(): Project = tag.project
  override fun getContainingFile(): PsiFile? = tag.containingFile
  override fun getParent(): PsiElement = tag
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  /**
   * The range comes from the parse that made this object and is not shifted by later edits, so
   * after a change this reads whatever the new text holds at those offsets, while an IDE XmlText
   * follows its own characters.
   */
  override fun getText(): String = tag.holder.parsed().text.let { it.substring(minOf(range.startOffset, it.length), minOf(range.endOffset, it.length)) }
  override fun getTextRange(): TextRange = range
  override fun getTextOffset(): Int = range.startOffset
  override fun isValid(): Boolean = tag.isValid
}

/** A tag parsed from [text], not part of any file (see XmlElementFactory). */
fun createDetachedTag(project: Project, text: String): XmlTag {
  val holder = StringHolder(text.trim())
  // Text with no tag fails with IllegalArgumentException here, while the IDE's
  // XmlElementFactory.createTagFromText throws IncorrectOperationException.
  require(holder.roots().isNotEmpty()) { "No tag in: $text" }
  return XmlTagImpl(project, holder, listOf(0), null)
}
