// Stand-in for the IDE's VfsUtilCore: paths, ancestry, text and recursive walks over VirtualFiles.
package com.intellij.openapi.vfs

import com.intellij.openapi.roots.ContentIterator
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

open class VfsUtilCore {
  companion object {
    @JvmStatic
    fun isAncestor(ancestor: VirtualFile, file: VirtualFile, strict: Boolean): Boolean {
      var current: VirtualFile? = if (strict) file.parent else file
      while (current != null) {
        if (current == ancestor) return true
        current = current.parent
      }
      return false
    }

    @JvmStatic
    fun isAncestor(ancestor: File, file: File, strict: Boolean): Boolean {
      val a = ancestor.toPath().toAbsolutePath().normalize()
      val f = file.toPath().toAbsolutePath().normalize()
      return f.startsWith(a) && (!strict || a != f)
    }

    /** [file]'s path below [ancestor] with [separator] between names, or null when [file] is not under it. */
    @JvmStatic @JvmOverloads
    fun getRelativePath(file: VirtualFile, ancestor: VirtualFile, separator: Char = '/'): String? {
      val names = ArrayDeque<String>()
      var current: VirtualFile? = file
      while (current != null && current != ancestor) {
        names.addFirst(current.name)
        current = current.parent
      }
      return if (current == null) null else names.joinToString(separator.toString())
    }

    @JvmStatic
    fun getRelativeLocation(file: VirtualFile?, ancestor: VirtualFile): String? = file?.let { getRelativePath(it, ancestor) }

    @JvmStatic
    fun virtualToIoFile(file: VirtualFile): File = File(file.path)

    @JvmStatic
    fun urlToPath(url: String?): String {
      url ?: return ""
      val i = url.indexOf("://")
      return if (i < 0) url else url.substring(i + 3)
    }

    @JvmStatic
    fun pathToUrl(path: String): String = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, path)

    @JvmStatic
    fun fileToUrl(file: File): String = pathToUrl(file.absolutePath.replace('\\', '/'))

    @JvmStatic
    fun loadText(file: VirtualFile): String = String(file.contentsToByteArray(), file.charset)

    @JvmStatic
    fun loadBytes(file: VirtualFile): ByteArray = file.contentsToByteArray()

    @JvmStatic
    fun iterateChildrenRecursively(root: VirtualFile, filter: VirtualFileFilter?, iterator: ContentIterator, vararg options: VirtualFileVisitor.Option): Boolean {
      var stopped = false
      visitChildrenRecursively(root, object : VirtualFileVisitor<Any?>(*options) {
        override fun visitFileEx(file: VirtualFile): Result {
          if (stopped) return SKIP_CHILDREN
          if (filter != null && !filter.accept(file)) return SKIP_CHILDREN
          if (!iterator.processFile(file)) {
            stopped = true
            return SKIP_CHILDREN
          }
          return CONTINUE
        }
      })
      return !stopped
    }

    @JvmStatic
    fun visitChildrenRecursively(file: VirtualFile, visitor: VirtualFileVisitor<*>) {
      walk(file, visitor, 0)
    }

    private fun walk(file: VirtualFile, visitor: VirtualFileVisitor<*>, depth: Int) {
      val skipChildren = if (depth == 0 && visitor.skipRoot) false else visitor.visitFileEx(file).skipChildren
      if (skipChildren || !file.isDirectory) return
      if (visitor.depthLimit >= 0 && depth >= visitor.depthLimit) return
      if (!visitor.followSymlinks && depth > 0 && file.isInLocalFileSystem && Files.isSymbolicLink(file.toNioPath())) return
      for (child in file.children.orEmpty()) walk(child, visitor, depth + 1)
      visitor.afterChildrenVisited(file)
    }

    @JvmStatic
    fun findRelativeFile(uri: String, base: VirtualFile?): VirtualFile? =
      base?.findFileByRelativePath(uri) ?: LocalFileSystem.getInstance().findFileByPath(uri)

    @JvmStatic
    fun toNioPath(file: VirtualFile): Path = file.toNioPath()
  }
}
