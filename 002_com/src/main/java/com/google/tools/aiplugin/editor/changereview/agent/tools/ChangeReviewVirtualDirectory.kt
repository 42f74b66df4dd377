package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.permissions.FilePermission
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory directory placeholder for gitignore search.
 *
 * @param dirPath The original dir path in the repository.
 * @param reviewRootDir The root dir for the review, used for gitignore parent traversal.
 * @param aiExcludeByDir Per-directory overrides of .aiexclude file contents.
 * @param isActive Returns whether this virtual dir is still active
 * @param vfsPath The full path of the VFS this can be mounted at.
 * @param allowLocalFallback If true, attempts to fallback to a local VFS to find .gitignore and .aiexclude files.
 */
class ChangeReviewVirtualDirectory(
  private val dirPath: String,
  private val reviewRootDir: String,
  private val aiExcludeByDir: Map<String, Optional<String>>,
  private val isActive: () -> Boolean,
  private val vfsPath: String,
  private val allowLocalFallback: Boolean = reviewRootDir != "/",
) : VirtualFile() {

  /**
   * One stamp is taken at construction and serves as both the timestamp and the modification stamp
   * for the object's lifetime.
   */
  private val modificationStamp = System.currentTimeMillis()
  /**
   * The last path segment is used as the name, so "/repo/src" gives "src". Both "/" and "" fall
   * back to "/".
   */
  private val name = (dirPath.substringAfterLast('/')).ifEmpty { "/" }

  init {
    // Permission checks match against the repository path, not the changereview VFS path.
    putUserData(FilePermission.IN_MEMORY_VIRTUAL_FILE_KEY, true)
    putUserData(FilePermission.PERMISSION_MATCH_PATH_KEY, dirPath)
  }

  override fun getName() = name
  override fun isDirectory() = true
  override fun getFileSystem(): VirtualFileSystem = ChangeReviewVirtualFileSystem.getInstance()
  override fun getPath() = vfsPath
  override fun getUrl() = "changereview://$vfsPath"
  val localPath: String get() = dirPath
  override fun isWritable() = false
  override fun isValid() = isActive()
  /**
   * Children are never enumerated. Only findChild resolves anything, and only .aiexclude and
   * .gitignore.
   */
  override fun getChildren(): Array<VirtualFile> = EMPTY_ARRAY
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    throw IOException("ChangeReviewVirtualDirectory is read-only")
  override fun contentsToByteArray(): ByteArray = ByteArray(0)
  override fun getTimeStamp() = modificationStamp
  override fun getLength() = 0L
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {}
  override fun getInputStream(): InputStream = ByteArrayInputStream(ByteArray(0))
  override fun getFileType(): FileType = PlainTextFileType.INSTANCE
  override fun getModificationStamp() = modificationStamp

  override fun getParent(): VirtualFile? {
    // Traversal stops at the review root or at the filesystem root.
    if (dirPath == reviewRootDir || dirPath == "/" || dirPath.isEmpty()) return null
    // "/repo/src" gives "/repo", and "/repo" gives "/". A relative "src" gives "" and so no
    // parent.
    val parentPath = dirPath.substringBeforeLast('/', "").ifEmpty {
      if (dirPath.startsWith('/')) "/" else ""
    }
    if (parentPath.isEmpty() || parentPath == dirPath) return null
    // Terminate traversal at the review root when the scope is a repo subdirectory.
    if (reviewRootDir != "/" && !parentPath.startsWith(reviewRootDir)) return null

    // The VFS path drops its last segment in step with dirPath. With no '/' it stays unchanged.
    val parentVfsPath = vfsPath.substringBeforeLast('/', vfsPath)
    return ChangeReviewVirtualDirectory(
      parentPath, reviewRootDir, aiExcludeByDir, isActive,
      parentVfsPath, allowLocalFallback
    )
  }

  /**
   * Lookups are cached as Optional because ConcurrentHashMap cannot hold null. An empty Optional
   * records that no file was found.
   */
  private val cachedChildren = ConcurrentHashMap<String, Optional<VirtualFile>>()
  override fun findChild(name: String): VirtualFile? {
    if (name == ".aiexclude") {
      return cachedChildren.computeIfAbsent(name) {
        // A map entry overrides the disk even when it is empty. An empty Optional means this
        // directory has no .aiexclude and skips the local fallback.
        val aiExcludeOverride = aiExcludeByDir[dirPath]
        val file = if (aiExcludeOverride != null) {
          aiExcludeOverride.orElse(null)?.let { content ->
            ChangeReviewVirtualFile(
              name = ".aiexclude",
              fileType = PlainTextFileType.INSTANCE,
              content = content,
              absolutePath = "${dirPath.trimEnd('/')}/.aiexclude",
              isActive = isActive,
              vfsPath = "$vfsPath/.aiexclude",
              parentFile = this,
            )
          }
        } else if (allowLocalFallback) {
          // Fall back to local physical .aiexclude files if allowed
          runCatching { VfsUtil.findFile(Path.of("${dirPath.trimEnd('/')}/.aiexclude"), false) }.getOrNull()
        } else {
          null
        }
        Optional.ofNullable(file)
      }.orElse(null)
    }
    // The .gitignore result is not cached, so each lookup reads the local VFS again.
    if (name == ".gitignore" && allowLocalFallback) {
      // Fall back to local physical .gitignore files if allowed
      return runCatching { VfsUtil.findFile(Path.of("${dirPath.trimEnd('/')}/.gitignore"), false)
      }.getOrNull()
    }
    return null
  }

  /**
   * Both paths must match. Parent objects are rebuilt on every getParent call, so identity alone
   * would not equate them.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is ChangeReviewVirtualDirectory &&
        vfsPath == other.vfsPath &&
        dirPath == other.dirPath)

  override fun hashCode(): Int = 31 * vfsPath.hashCode() + dirPath.hashCode()
}
