// Stand-in for the IDE's LightVirtualFile: a file that lives only in memory, with its own text.
package com.intellij.testFramework

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem
import com.intellij.openapi.vfs.NonPhysicalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * The text is held as a CharSequence and encoded with the file's charset whenever bytes, a stream
 * or the length are asked for. setContent and a closed output stream replace the text and bump one
 * stamp, which also serves as the time stamp.
 */
open class LightVirtualFile @JvmOverloads constructor(
  private var name: String = "",
  private val fileType: FileType? = null,
  private var content: CharSequence = "",
  private var modificationStamp: Long = System.currentTimeMillis(),
) : VirtualFile() {
  constructor(name: String, content: CharSequence) : this(name, null, content)

  private var writable = true

  open fun getContent(): CharSequence = content

  open fun setContent(requestor: Any?, content: CharSequence, fireEvent: Boolean) {
    this.content = content
    modificationStamp++
  }

  override fun getName() = name
  override fun getFileSystem(): VirtualFileSystem = LightFileSystem
  override fun getPath() = "/$name"
  override fun getFileType(): FileType = fileType ?: super.getFileType()
  override fun isWritable() = writable
  override fun setWritable(writable: Boolean) { this.writable = writable }
  override fun isDirectory() = false
  override fun isValid() = true
  override fun getParent(): VirtualFile? = null
  override fun getChildren(): Array<VirtualFile>? = null
  override fun getModificationStamp() = modificationStamp

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    object : ByteArrayOutputStream() {
      override fun close() = setContent(requestor, toString(charset), true)
    }

  override fun contentsToByteArray(): ByteArray = content.toString().toByteArray(charset)
  override fun getInputStream(): InputStream = ByteArrayInputStream(contentsToByteArray())
  override fun getTimeStamp() = modificationStamp
  override fun getLength() = contentsToByteArray().size.toLong()
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) { postRunnable?.run() }
  override fun toString() = "LightVirtualFile: ${getPath()}"

  /** The file system of in-memory files; it finds no file by path. */
  private object LightFileSystem : DeprecatedVirtualFileSystem(), NonPhysicalFileSystem {
    override fun getProtocol() = "mock"
    override fun findFileByPath(path: String): VirtualFile? = null
    override fun refresh(asynchronous: Boolean) {}
    override fun refreshAndFindFileByPath(path: String): VirtualFile? = null
  }
}
