package com.google.studiobot.controller.actions

import com.google.studiobot.agentsdk.utils.navigateToPath
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore

/** Follows a link target from chat or review text: a web URL, a `file:` URL or a `path[:line[:col]]` location. */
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
}
