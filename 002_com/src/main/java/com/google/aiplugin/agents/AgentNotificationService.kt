package com.google.aiplugin.agents

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** Tells the user an agent waits for their answer, and takes the notice back once answered. */
object AgentNotificationService {
  private val waiting = ConcurrentHashMap<Project, Notification>()

  fun notifyWaitingForUserInput(project: Project) {
    val notification = Notification("Gemini", "Gemini is waiting for your input", NotificationType.INFORMATION)
    waiting.put(project, notification)?.expire()
    notification.notify(project)
  }

  fun dismissWaitingForUserInput(project: Project) {
    waiting.remove(project)?.expire()
  }
}
