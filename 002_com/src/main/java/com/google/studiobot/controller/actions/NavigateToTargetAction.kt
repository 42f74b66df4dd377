package com.google.studiobot.controller.actions

import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Opens what a link of the chat points at. */
object NavigateToTargetAction {
  /** Opens [file] in the chat panel's nested editor [host] when there is one, else in the project's editor. */
  fun navigate(project: Project, file: VirtualFile, line: Int = -1, host: NestedEditorHost? = null) {
    if (host != null) host.openFile(file, line) else FileEditorManager.getInstance(project).openFile(file, true)
  }
}
