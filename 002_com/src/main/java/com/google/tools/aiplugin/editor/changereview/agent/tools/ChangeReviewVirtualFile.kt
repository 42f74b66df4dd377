package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.permissions.FilePermission
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * In-memory file representing code review content for search operations.
 *
 * No real disk I/O is performed.
 *
 * @param absolutePath The conceptual real-filesystem path for gitignore filename matching.
 * @param isActive Returns whether this virtual file is still active.
 * @param vfsPath The full path of the VFS this can be mounted at.
 * @param parentFile The conceptual parent directory.
 */
class ChangeReviewVirtualFile(
  private val name: String,
  private val fileType: FileType,
  content: String,
  private val absolutePath: String,
  private val isActive: () -> Boolean = { true },
  private val vfsPath: String,
  private val parentFile: VirtualFile? = null
) : VirtualFile() {
  private val modificationStamp = System.currentTimeMillis()
  // The content is encoded once as UTF-8. The charset set in init matches that encoding.
  private val contentBytes = content.toByteArray(Charsets.UTF_8)

  init {
    charset = Charsets.UTF_8
    putUserData(FilePermission.IN_MEMORY_VIRTUAL_FILE_KEY, true)
    // Permission checks use the conceptual repository path, not vfsPath.
    putUserData(FilePermission.PERMISSION_MATCH_PATH_KEY, absolutePath)
  }

  override fun getName() = name
  override fun getFileSystem(): VirtualFileSystem = ChangeReviewVirtualFileSystem.getInstance()
  override fun getPath() = vfsPath
  override fun getUrl() = "changereview://$vfsPath"
  val localPath: String get() = absolutePath
  override fun isWritable() = false
  override fun isDirectory() = false
  override fun isValid() = isActive()
  override fun getParent(): VirtualFile? = parentFile
  override fun getChildren(): Array<VirtualFile>? = null
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    throw IOException("ChangeReviewVirtualFile is read-only")
  // A copy is returned so callers cannot change the stored bytes.
  override fun contentsToByteArray(): ByteArray = contentBytes.copyOf()
  override fun getTimeStamp() = modificationStamp
  // The length counts UTF-8 bytes, not characters, so "é" counts as 2.
  override fun getLength() = contentBytes.size.toLong()
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {}
  override fun getInputStream(): InputStream = ByteArrayInputStream(contentBytes)
  override fun getFileType(): FileType = fileType
  override fun getModificationStamp() = modificationStamp

  // Equality depends only on vfsPath. Files with the same vfsPath but different content compare
  // equal.
  override fun equals(other: Any?): Boolean =
    this === other || (other is ChangeReviewVirtualFile && vfsPath == other.vfsPath)

  override fun hashCode(): Int = vfsPath.hashCode()
}
