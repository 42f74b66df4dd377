// Stand-in for the IDE's progress notification manager: listeners to every external-system task, or to one task.
package com.intellij.openapi.externalSystem.service.notification

import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.Disposable
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Both add methods return true every time and add a second entry for a listener already
 * registered, which then hears each event twice; the IDE's manager returns false when the listener
 * is already registered.
 */
class ExternalSystemProgressNotificationManager {
  private class Entry(val taskId: ExternalSystemTaskId?, val listener: ExternalSystemTaskNotificationListener)

  private val entries = CopyOnWriteArrayList<Entry>()

  /** Listens to all tasks until [parentDisposable] is disposed. */
  fun addNotificationListener(listener: ExternalSystemTaskNotificationListener, parentDisposable: Disposable): Boolean {
    val entry = Entry(null, listener)
    entries += entry
    Disposer.register(parentDisposable) { entries -= entry }
    return true
  }

  /** Listens to the task [taskId] only, until [removeNotificationListener]. */
  fun addNotificationListener(taskId: ExternalSystemTaskId, listener: ExternalSystemTaskNotificationListener): Boolean {
    entries += Entry(taskId, listener)
    return true
  }

  fun removeNotificationListener(listener: ExternalSystemTaskNotificationListener) {
    entries.removeIf { it.listener === listener }
  }

  private fun listenersOf(id: ExternalSystemTaskId) = entries.filter { it.taskId == null || it.taskId == id }.map { it.listener }

  fun onStart(projectPath: String, id: ExternalSystemTaskId) = listenersOf(id).forEach { it.onStart(projectPath, id) }

  fun onStatusChange(event: ExternalSystemTaskNotificationEvent) = listenersOf(event.id).forEach { it.onStatusChange(event) }

  fun onTaskOutput(id: ExternalSystemTaskId, text: String, type: ProcessOutputType) =
    listenersOf(id).forEach { it.onTaskOutput(id, text, type) }

  fun onEnd(projectPath: String, id: ExternalSystemTaskId) = listenersOf(id).forEach { it.onEnd(projectPath, id) }

  fun onCancel(projectPath: String, id: ExternalSystemTaskId) = listenersOf(id).forEach { it.onCancel(projectPath, id) }

  companion object {
    private val instance = ExternalSystemProgressNotificationManager()

    @JvmStatic
    fun getInstance(): ExternalSystemProgressNotificationManager = instance
  }
}
