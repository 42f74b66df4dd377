// Stand-in for the IDE's local FilePath on the real file system.
package com.intellij.openapi.vcs

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class LocalFilePath(path: String, override val isDirectory: Boolean) : FilePath {
  override val path: String = path.replace('\\', '/')
  override val name: String
    get() = path.substringAfterLast('/')
  override val ioFile: File
    get() = File(path)
  override val virtualFile: VirtualFile?
    get() = LocalFileSystem.getInstance().findFileByIoFile(ioFile)

  override fun equals(other: Any?): Boolean = other is FilePath && other.path == path

  override fun hashCode(): Int = path.hashCode()

  override fun toString(): String = path
}
