package com.google.studiobot.controller.actions

import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/** Opens what a link in the conversation points at: a web page, or a project file at a line. */
object NavigateToTargetAction {
  /** `:LINE`, or the review's location fragment `#LLINE` / `#LSTART-LEND` (the file opens at START). */
  private val LINE_SUFFIX = Regex("^(.*?)(?::|#L)(\\d+)(?:-L\\d+)?$")

  /**
   * Opens [target]: an `http(s)` URL in [host] or the browser, else a `file:` URL or a file path (absolute or
   * project-relative, optionally ending in `:LINE` or `#LLINE`). A path that names no file is left alone.
   */
  fun navigate(project: Project, target: String, host: NestedEditorHost? = null) {
    if (target.startsWith("http://") || target.startsWith("https://")) {
      if (host != null) host.openUrl(target) else BrowserUtil.browse(target)
      return
    }
    val location = if (target.startsWith("file:")) VfsUtilCore.urlToPath(target) else target
    val match = LINE_SUFFIX.matchEntire(location)
    val path = match?.groupValues?.get(1) ?: location
    val file = findVirtualFile(path, project = project, refreshIfNeeded = true) ?: return
    navigate(project, file, match?.groupValues?.get(2)?.toInt() ?: -1, host)
  }

  /** Opens [file] in [host] or an editor, at the 1-based [line] when it is positive. */
  fun navigate(project: Project, file: VirtualFile, line: Int = -1, host: NestedEditorHost? = null) {
    if (host != null) {
      host.openFile(file, startLine = line)
      return
    }
    if (line > 0) OpenFileDescriptor(project, file, line - 1, 0).navigate(true) else OpenFileDescriptor(project, file).navigate(true)
  }
}
