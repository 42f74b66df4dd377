// Stand-in for the IDE's CommandProcessor: runs a named command, telling CommandListener (application topic) and the undo history before and after.
package com.intellij.openapi.command

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.impl.UndoHistory
import com.intellij.openapi.project.Project

open class CommandProcessor protected constructor() {
  private class Running(val command: Runnable, val name: String?, var groupId: Any?, val project: Project?)

  private val current = ThreadLocal<Running?>()

  open val currentCommand: Runnable?
    get() = current.get()?.command

  open var currentCommandGroupId: Any?
    get() = current.get()?.groupId
    set(value) {
      current.get()?.groupId = value
    }

  open val currentCommandName: String?
    get() = current.get()?.name

  open val currentCommandProject: Project?
    get() = current.get()?.project

  open fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?) {
    val outer = current.get()
    if (outer != null) {
      command.run()
      return
    }
    val running = Running(command, name, groupId, project)
    val bus = ApplicationManager.getApplication().messageBus
    val publisher = bus.syncPublisher(CommandListener.TOPIC)
    current.set(running)
    UndoHistory.commandStarted(project, name, groupId)
    try {
      publisher.commandStarted(CommandEvent(this, command, name, running.groupId, project))
      command.run()
      publisher.beforeCommandFinished(CommandEvent(this, command, name, running.groupId, project))
    } finally {
      current.set(null)
      UndoHistory.commandFinished(running.groupId)
      publisher.commandFinished(CommandEvent(this, command, name, running.groupId, project))
    }
  }

  /**
   * The confirmation policy is ignored here.
   */
  open fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?, confirmationPolicy: Any?) =
    executeCommand(project, command, name, groupId)

  /**
   * Runs the action without publishing undoTransparentActionStarted and
   * undoTransparentActionFinished, unlike the IDE.
   */
  open fun runUndoTransparentAction(action: Runnable) = action.run()

  companion object {
    private val instance = CommandProcessor()

    @JvmStatic fun getInstance(): CommandProcessor = instance
  }
}
