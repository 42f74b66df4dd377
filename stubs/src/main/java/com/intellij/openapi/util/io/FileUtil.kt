// Stand-in for the IDE's FileUtil: path and file helpers on the real file system.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

open class FileUtil {
  companion object {
    @JvmStatic fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

    @JvmStatic fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar)

    /** The same for a path that is not null: the result is not null either. */
    @JvmStatic @JvmName("toCanonicalPathNotNull") fun toCanonicalPath(path: String): String = toCanonicalPath(path as String?)!!

    /** [path] with `.` and `..` resolved and `/` separators, without touching the file system; null stays null. */
    @JvmStatic fun toCanonicalPath(path: String?): String? {
      path ?: return null
      val independent = toSystemIndependentName(path)
      if (independent.isEmpty()) return independent
      val absolute = independent.startsWith("/")
      val parts = ArrayDeque<String>()
      for (part in independent.split('/')) {
        when (part) {
          "", "." -> {}
          ".." -> if (parts.isNotEmpty() && parts.last() != "..") parts.removeLast() else if (!absolute) parts.addLast("..")
          else -> parts.addLast(part)
        }
      }
      return (if (absolute) "/" else "") + parts.joinToString("/")
    }

    /**
     * This stub compares path prefixes case-sensitively on every system. The IDE follows the file
     * system's case rules, ignoring case on Windows and macOS.
     */
    @JvmStatic fun isAncestor(ancestor: String, file: String, strict: Boolean): Boolean {
      val a = toCanonicalPath(ancestor)!!.trimEnd('/')
      val f = toCanonicalPath(file)!!.trimEnd('/')
      if (a == f) return !strict
      return if (a.isEmpty()) f.startsWith("/") else f.startsWith("$a/")
    }

    @JvmStatic fun isAncestor(ancestor: File, file: File, strict: Boolean): Boolean = isAncestor(ancestor.path, file.path, strict)

    @JvmStatic fun getRelativePath(base: File, file: File): String? = getRelativePath(base.path, file.path, File.separatorChar)

    /** [file] relative to [base] (with `..` where it lies outside), separated by [separator]. */
    @JvmStatic fun getRelativePath(base: String, file: String, separator: Char): String? {
      val b = toCanonicalPath(base)!!.trimEnd('/').split('/').filter { it.isNotEmpty() }
      val f = toCanonicalPath(file)!!.trimEnd('/').split('/').filter { it.isNotEmpty() }
      var common = 0
      while (common < b.size && common < f.size && b[common] == f[common]) common++
      val parts = List(b.size - common) { ".." } + f.drop(common)
      return if (parts.isEmpty()) "." else parts.joinToString(separator.toString())
    }

    @JvmStatic fun filesEqual(a: File?, b: File?): Boolean =
      if (a == null || b == null) a === b else toCanonicalPath(a.absolutePath) == toCanonicalPath(b.absolutePath)

    /**
     * Here equality is case-sensitive everywhere, unlike the IDE, which ignores case where the
     * file system does, as on Windows and macOS.
     */
    @JvmStatic fun pathsEqual(a: String?, b: String?): Boolean =
      if (a == null || b == null) a === b else toCanonicalPath(a) == toCanonicalPath(b)

    @JvmStatic fun delete(file: File): Boolean = file.deleteRecursively()

    @JvmStatic fun delete(path: Path) {
      path.toFile().deleteRecursively()
    }

    /** Renames [file] aside, then deletes it, so its name is free at once. */
    @JvmStatic fun deleteWithRenamingIfExists(file: Path) {
      if (!Files.exists(file)) return
      val aside = file.resolveSibling("${file.fileName}.${System.nanoTime()}.deleted")
      val target = runCatching { Files.move(file, aside) }.getOrElse { file }
      target.toFile().deleteRecursively()
    }

    @JvmStatic fun createDirectory(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    @JvmStatic fun createParentDirs(file: File): Boolean = file.parentFile?.let { createDirectory(it) } ?: true

    @JvmStatic fun loadFile(file: File): String = file.readText()

    @JvmStatic fun writeToFile(file: File, text: String) {
      createParentDirs(file)
      file.writeText(text)
    }

    @JvmStatic fun copy(from: File, to: File) {
      createParentDirs(to)
      from.copyTo(to, overwrite = true)
    }

    @JvmStatic fun copyDir(from: File, to: File) {
      from.copyRecursively(to, overwrite = true)
    }

    @JvmStatic fun getNameWithoutExtension(name: String): String = name.substringBeforeLast('.')

    @JvmStatic fun getExtension(name: String): String = name.substringAfterLast('.', "")

    /**
     * The suffix is appended to the prefix, so the random part ends the name. The IDE puts the
     * random part between prefix and suffix.
     */
    @JvmStatic fun createTempDirectory(prefix: String, suffix: String?): File = Files.createTempDirectory(prefix + (suffix ?: "")).toFile()

    @JvmStatic fun createTempFile(prefix: String, suffix: String?): File = Files.createTempFile(prefix, suffix).toFile()

    @JvmStatic fun sanitizeFileName(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
  }
}
