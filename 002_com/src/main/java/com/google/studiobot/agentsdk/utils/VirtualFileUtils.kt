package com.google.studiobot.agentsdk.utils

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Finds the virtual file of [fileNameOrPath]: an absolute path, or one relative to [project]'s
 * folder. With [refreshIfNeeded] a file not yet known to the VFS is looked up on disk.
 * With [ignoreDevelopersIgnoredFiles] files under `.git`, `.idea` or build output are not returned.
 */
fun findVirtualFile(
  fileNameOrPath: String,
  project: Project? = null,
  refreshIfNeeded: Boolean = false,
  ignoreDevelopersIgnoredFiles: Boolean = false,
): VirtualFile? {
  if (fileNameOrPath.isBlank() || fileNameOrPath.contains('\u0000')) return null
  val path: Path =
    try {
      val raw = Paths.get(fileNameOrPath)
      if (raw.isAbsolute) raw else project?.basePath?.let { Paths.get(it).resolve(raw) } ?: return null
    } catch (e: java.nio.file.InvalidPathException) {
      return null
    }.normalize()
  if (ignoreDevelopersIgnoredFiles && path.any { it.toString() in DEVELOPER_IGNORED_NAMES }) return null
  val systemIndependent = path.toString().replace(File.separatorChar, '/')
  val fs = LocalFileSystem.getInstance()
  return fs.findFileByPath(systemIndependent)
    ?: if (refreshIfNeeded && Files.exists(path)) fs.refreshAndFindFileByPath(systemIndependent) else null
}

private val DEVELOPER_IGNORED_NAMES = setOf(".git", ".idea", ".gradle")

/**
 * A file in [dir] named [fileName].[fileExtension] that doesn't exist yet: `name.ext`, then
 * `name-1.ext`, `name-2.ext`…
 */
fun getUniqueFile(dir: Path, fileName: String, fileExtension: String): Path {
  Files.createDirectories(dir)
  val suffix = if (fileExtension.isEmpty()) "" else ".${fileExtension.removePrefix(".")}"
  var candidate = dir.resolve("$fileName$suffix")
  var i = 1
  while (Files.exists(candidate)) {
    candidate = dir.resolve("$fileName-$i$suffix")
    i++
  }
  return candidate
}
