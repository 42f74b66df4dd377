// Stand-in for the IDE's local file system: VirtualFiles over java.nio paths, one object per path, changes published on VFS_CHANGES.
package com.intellij.openapi.vfs.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object LocalFileSystemImpl : LocalFileSystem() {
  private val roots = ConcurrentHashMap<String, LocalVirtualFile>()

  override fun getProtocol(): String = PROTOCOL

  override fun findFileByPath(path: String): VirtualFile? =
    runCatching { Path.of(path.removePrefix(PROTOCOL_PREFIX)) }.getOrNull()?.let { findFileByNioFile(it) }

  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  /**
   * Does nothing here, since each lookup reads the disk directly; the IDE's refresh rescans the
   * disk and fires change events for what it finds.
   */
  override fun refresh(asynchronous: Boolean) {}

  override fun findFileByNioFile(file: Path): VirtualFile? {
    val absolute = file.toAbsolutePath().normalize()
    if (!Files.exists(absolute)) return null
    val rootPath = absolute.root ?: return null
    var current: LocalVirtualFile = roots.computeIfAbsent(rootPath.toString()) { LocalVirtualFile(null, it) }
    for (part in absolute) {
      current = current.child(part.toString()) ?: return null
    }
    return current
  }

  override fun getNioPath(file: VirtualFile): Path? = (file as? LocalVirtualFile)?.nioPath

  override fun extractPresentableUrl(path: String): String = Path.of(path).toString()

  /** Publishes [events] on VirtualFileManager.VFS_CHANGES around [change]. */
  internal fun <T> change(events: () -> List<VFileEvent>, after: (T) -> List<VFileEvent> = { events() }, change: () -> T): T {
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES)
    publisher.before(events())
    val result = change()
    publisher.after(after(result))
    return result
  }

  override fun deleteFile(requestor: Any?, file: VirtualFile) {
    val local = file as LocalVirtualFile
    change({ listOf(VFileDeleteEvent(requestor, local)) }) {
      local.nioPath.toFile().walkBottomUp().forEach { if (!it.delete() && it.exists()) throw IOException("Cannot delete $it") }
      local.parentFile?.forget(local.name)
    }
  }

  override fun moveFile(requestor: Any?, file: VirtualFile, newParent: VirtualFile) {
    val local = file as LocalVirtualFile
    val oldParent = local.parentFile ?: throw IOException("Cannot move a root")
    val target = newParent as LocalVirtualFile
    change({ listOf(VFileMoveEvent(requestor, local, oldParent, target)) }) {
      Files.move(local.nioPath, target.nioPath.resolve(local.name))
      oldParent.forget(local.name)
      local.parentFile = target
      target.adopt(local)
    }
  }

  override fun renameFile(requestor: Any?, file: VirtualFile, newName: String) {
    val local = file as LocalVirtualFile
    val parent = local.parentFile ?: throw IOException("Cannot rename a root")
    val oldName = local.name
    change({ listOf(VFilePropertyChangeEvent(requestor, local, VirtualFile.PROP_NAME, oldName, newName)) }) {
      Files.move(local.nioPath, parent.nioPath.resolve(newName))
      parent.forget(oldName)
      local.name = newName
      parent.adopt(local)
    }
  }

  override fun createChildFile(requestor: Any?, parent: VirtualFile, name: String): VirtualFile =
    create(requestor, parent as LocalVirtualFile, name, directory = false)

  override fun createChildDirectory(requestor: Any?, parent: VirtualFile, name: String): VirtualFile =
    create(requestor, parent as LocalVirtualFile, name, directory = true)

  private fun create(requestor: Any?, parent: LocalVirtualFile, name: String, directory: Boolean): VirtualFile {
    val path = parent.nioPath.resolve(name)
    if (Files.exists(path)) throw IOException("File already exists: $path")
    return change({ listOf(VFileCreateEvent(requestor, parent, name, directory)) }) {
      if (directory) Files.createDirectory(path) else Files.createFile(path)
      parent.child(name) ?: throw IOException("Cannot create $path")
    }
  }

  override fun copyFile(requestor: Any?, file: VirtualFile, newParent: VirtualFile, copyName: String): VirtualFile {
    val target = (newParent as LocalVirtualFile).nioPath.resolve(copyName)
    return change({ listOf(VFileCreateEvent(requestor, newParent, copyName, file.isDirectory)) }) {
      if (file is LocalVirtualFile) {
        file.nioPath.toFile().copyRecursively(target.toFile(), overwrite = false)
      } else {
        Files.write(target, file.contentsToByteArray())
      }
      newParent.child(copyName) ?: throw IOException("Cannot copy to $target")
    }
  }
}

/** A file or folder of the real file system; renames and moves keep the object, so user data and maps stay valid. */
class LocalVirtualFile internal constructor(@Volatile internal var parentFile: LocalVirtualFile?, @Volatile internal var name: String) : VirtualFile() {
  private val children = ConcurrentHashMap<String, LocalVirtualFile>()
  private val writes = AtomicLong()

  val nioPath: Path
    get() = parentFile?.nioPath?.resolve(name) ?: Path.of(name)

  internal fun child(childName: String): LocalVirtualFile? {
    if (!Files.exists(nioPath.resolve(childName))) {
      children.remove(childName)
      return null
    }
    return children.computeIfAbsent(childName) { LocalVirtualFile(this, it) }
  }

  internal fun forget(childName: String) {
    children.remove(childName)
  }

  internal fun adopt(child: LocalVirtualFile) {
    children[child.name] = child
  }

  override fun getName(): String = name
  override fun getFileSystem() = LocalFileSystemImpl
  override fun getPath(): String = nioPath.toString().replace('\\', '/')
  override fun isWritable(): Boolean = Files.isWritable(nioPath)
  override fun isDirectory(): Boolean = Files.isDirectory(nioPath)
  override fun isValid(): Boolean = Files.exists(nioPath) && (parentFile?.let { it.children[name] === this } ?: true)
  override fun isInLocalFileSystem(): Boolean = true
  override fun getParent(): VirtualFile? = parentFile

  override fun getChildren(): Array<VirtualFile> {
    if (!isDirectory) return EMPTY_ARRAY
    val names = nioPath.toFile().list()?.sorted().orEmpty()
    children.keys.retainAll(names.toSet())
    return names.mapNotNull { child(it) }.toTypedArray()
  }

  override fun findChild(name: String): VirtualFile? = if (name.contains('/')) null else child(name)

  override fun getCanonicalPath(): String? = runCatching { nioPath.toRealPath().toString().replace('\\', '/') }.getOrNull()

  override fun getCanonicalFile(): VirtualFile? = runCatching { LocalFileSystemImpl.findFileByNioFile(nioPath.toRealPath()) }.getOrNull()

  /**
   * newModificationStamp and newTimeStamp are ignored in this stub; in the IDE a value other than
   * -1 becomes the file's new stamp.
   */
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    object : ByteArrayOutputStream() {
      private var closed = false

      override fun close() {
        if (closed) return
        closed = true
        val bytes = toByteArray()
        LocalFileSystemImpl.change({ listOf(VFileContentChangeEvent(requestor, this@LocalVirtualFile)) }) {
          Files.write(nioPath, bytes)
          writes.incrementAndGet()
        }
      }
    }

  override fun contentsToByteArray(): ByteArray = Files.readAllBytes(nioPath)
  override fun getInputStream(): InputStream = Files.newInputStream(nioPath)
  override fun getTimeStamp(): Long = runCatching { Files.getLastModifiedTime(nioPath).toMillis() }.getOrDefault(0L)
  /**
   * Derived from the disk time in this stub: a file last modified at 5000 ms, after 2 writes
   * through this object, gives 5000002. The IDE keeps a separate counter.
   */
  override fun getModificationStamp(): Long = timeStamp * 1000 + writes.get()
  override fun getLength(): Long = runCatching { Files.size(nioPath) }.getOrDefault(0L)

  /**
   * Runs postRunnable at once on the calling thread without a rescan; the IDE rescans and, when
   * asynchronous, runs postRunnable later.
   */
  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
    postRunnable?.run()
  }

  override fun toNioPath(): Path = nioPath
}
