package com.google.studiobot.controller.actions

import com.google.studiobot.agentsdk.utils.navigateToPath
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/** Follows a link target from chat or review text: a web URL, a `file:` URL, a `path[:line[:col]]` location or a file. */
object NavigateToTargetAction {
  /** Opens [urlOrLocation]; returns false when it names nothing that can be opened. */
  suspend fun navigate(project: Project, urlOrLocation: String): Boolean {
    val target = urlOrLocation.trim()
    return when {
      target.startsWith("http://", ignoreCase = true) || target.startsWith("https://", ignoreCase = true) -> {
        BrowserUtil.browse(target)
        true
      }
      target.startsWith("file:", ignoreCase = true) -> navigateToPath(project, VfsUtilCore.urlToPath(target))
      else -> navigateToPath(project, target)
    }
  }

  /** Opens [file] in the chat panel's nested editor [host] when there is one, else in the project's editor. */
  fun navigate(project: Project, file: VirtualFile, line: Int = -1, host: NestedEditorHost? = null) {
    if (host != null) host.openFile(file, line) else FileEditorManager.getInstance(project).openFile(file, true)
  }
}
