package com.google.studiobot.agentsdk.utils

import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val PATH_LINE_COL = Regex("^(.+?)(?::(\\d+))?(?::(\\d+))?$")

/**
 * Opens `path[:line[:column]]` (1-based; a relative path is taken from the project's base
 * directory) in an editor, caret at that place. Returns false when the file isn't found.
 */
suspend fun navigateToPath(project: Project, location: String): Boolean {
  val match = PATH_LINE_COL.matchEntire(location.trim()) ?: return false
  val (rawPath, line, column) = match.destructured
  val file = File(rawPath).let { if (it.isAbsolute) it else File(project.basePath ?: return false, rawPath) }
  val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(file.path.replace('\\', '/')) ?: return false
  return withContext(Dispatchers.EDT) {
    if (project.isDisposed) return@withContext false
    val zeroBasedLine = (line.toIntOrNull() ?: 1) - 1
    val zeroBasedColumn = (column.toIntOrNull() ?: 1) - 1
    OpenFileDescriptor(project, virtualFile, zeroBasedLine.coerceAtLeast(0), zeroBasedColumn.coerceAtLeast(0)).navigate(true)
    true
  }
}
