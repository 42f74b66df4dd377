// Stand-in for the IDE's BinaryLightVirtualFile: bytes that live only in memory, shown like a file.
package com.intellij.testFramework

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem
import com.intellij.openapi.vfs.NonPhysicalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * setWritable is not overridden, so the file stays writable, unlike the IDE's light files, whose
 * writable flag setWritable changes; the bytes and stamp change only through setContent or a
 * closed output stream.
 */
open class BinaryLightVirtualFile @JvmOverloads constructor(
  private val name: String,
  private var content: ByteArray = ByteArray(0),
  private val fileType: FileType? = null,
) : VirtualFile() {
  private var stamp = System.currentTimeMillis()

  open fun setContent(requestor: Any?, content: ByteArray, fireEvent: Boolean) {
    this.content = content
    stamp++
  }

  override fun getName() = name
  override fun getFileSystem(): VirtualFileSystem = BinaryLightFileSystem
  override fun getPath() = "/$name"
  override fun getFileType(): FileType = fileType ?: FileTypeManager.getInstance().getFileTypeByFileName(name)
  override fun isWritable() = true
  override fun isDirectory() = false
  override fun isValid() = true
  override fun getParent(): VirtualFile? = null
  override fun getChildren(): Array<VirtualFile>? = null
  override fun getModificationStamp() = stamp
  override fun getTimeStamp() = stamp
  override fun getLength() = content.size.toLong()
  override fun contentsToByteArray(): ByteArray = content
  override fun getInputStream(): InputStream = ByteArrayInputStream(content)
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {}

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    object : ByteArrayOutputStream() {
      override fun close() = setContent(requestor, toByteArray(), true)
    }

  private object BinaryLightFileSystem : DeprecatedVirtualFileSystem(), NonPhysicalFileSystem {
    override fun getProtocol() = "mock"
    override fun findFileByPath(path: String): VirtualFile? = null
    override fun refresh(asynchronous: Boolean) {}
    override fun refreshAndFindFileByPath(path: String): VirtualFile? = null
  }
}
