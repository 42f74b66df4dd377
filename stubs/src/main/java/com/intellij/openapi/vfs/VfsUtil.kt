// Stand-in for the IDE's VfsUtil: find, create and copy local files through the VFS.
package com.intellij.openapi.vfs

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

class VfsUtil private constructor() : VfsUtilCore() {
  companion object {
    /**
     * refreshIfNeeded is ignored; unlike the IDE, nothing is refreshed.
     */
    @JvmStatic
    fun findFile(path: Path, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(path)

    @JvmStatic
    fun findFileByIoFile(file: File, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByIoFile(file)

    @JvmStatic
    fun findFileByURL(url: java.net.URL): VirtualFile? =
      if (url.protocol == "file") LocalFileSystem.getInstance().findFileByPath(url.path) else null

    /**
     * Returns the file as is; the IDE maps a jar entry to its jar on disk.
     */
    @JvmStatic
    fun getLocalFile(file: VirtualFile): VirtualFile = file

    @JvmStatic
    @Throws(IOException::class)
    fun createDirectoryIfMissing(directoryPath: String): VirtualFile? {
      val path = Path.of(directoryPath)
      Files.createDirectories(path)
      return LocalFileSystem.getInstance().findFileByNioFile(path)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createDirectoryIfMissing(parent: VirtualFile?, relativePath: String): VirtualFile? {
      var current = parent ?: return createDirectoryIfMissing(relativePath)
      for (name in relativePath.split('/').filter { it.isNotEmpty() }) {
        current = current.findChild(name) ?: current.createChildDirectory(VfsUtil::class.java, name)
      }
      return current
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createDirectories(directoryPath: String): VirtualFile =
      createDirectoryIfMissing(directoryPath) ?: throw IOException("Cannot create $directoryPath")

    @JvmStatic
    @Throws(IOException::class)
    @JvmOverloads
    fun copyFile(requestor: Any?, file: VirtualFile, toDir: VirtualFile, newName: String = file.name): VirtualFile =
      file.copy(requestor, toDir, newName)

    /**
     * A no-op, as are its overloads; the IDE marks these files dirty and refreshes them.
     */
    @JvmStatic
    fun markDirtyAndRefresh(async: Boolean, recursive: Boolean, reloadChildren: Boolean, vararg files: VirtualFile?) {}

    @JvmStatic
    fun markDirtyAndRefresh(async: Boolean, recursive: Boolean, reloadChildren: Boolean, vararg files: File?) {}

    @JvmStatic
    fun markDirtyAndRefresh(async: Boolean, recursive: Boolean, reloadChildren: Boolean, vararg files: java.nio.file.Path?) {}

    @JvmStatic
    @Throws(IOException::class)
    fun saveText(file: VirtualFile, text: String) {
      file.setBinaryContent(text.toByteArray(file.charset))
    }

    @JvmStatic
    fun getUrlForLibraryRoot(libraryRoot: File): String = fileToUrl(libraryRoot)
  }
}
