// Stand-in for the IDE's IdeDocumentHistory: the back/forward navigation history; it records which commands count as navigation.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class IdeDocumentHistory private constructor() {
  /** Names of the commands marked as navigation, oldest first. */
  val navigationCommands: MutableList<String?> = mutableListOf()

  /** Marks the running command (if any) as a navigation, so Back returns to where it started. */
  fun includeCurrentCommandAsNavigation() {
    val processor = CommandProcessor.getInstance()
    if (processor.currentCommand != null) synchronized(navigationCommands) { navigationCommands += processor.currentCommandName }
  }

  companion object {
    private val instances = ConcurrentHashMap<Project, IdeDocumentHistory>()

    @JvmStatic fun getInstance(project: Project): IdeDocumentHistory = instances.computeIfAbsent(project) { IdeDocumentHistory() }
  }
}
