// Stand-in for the IDE's ToolWindowManager: the descriptor's `<toolWindow id/>` entries; showing one is logged (the host has no frame with side panels).
package com.intellij.openapi.wm

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

open class ToolWindowManager protected constructor(private val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  open fun getToolWindow(id: String?): ToolWindow? {
    id ?: return null
    if (PluginDescriptors.extensions("com.intellij.toolWindow").none { it.attribute("id") == id }) return null
    return windows.computeIfAbsent(id) { HostToolWindow(it, project) }
  }

  private class HostToolWindow(private val id: String, private val project: Project) : ToolWindow {
    @Volatile private var visible = false

    override fun getId() = id

    override fun activate(runnable: Runnable?) = show(runnable)

    override fun show(runnable: Runnable?) {
      visible = true
      Logger.getInstance(ToolWindowManager::class.java).info("Tool window '$id' shown in ${project.name}")
      runnable?.run()
    }

    override fun hide(runnable: Runnable?) {
      visible = false
      runnable?.run()
    }

    override fun isVisible() = visible

    override fun isActive() = visible
  }

  companion object {
    private val managers = ConcurrentHashMap<Project, ToolWindowManager>()

    @JvmStatic fun getInstance(project: Project): ToolWindowManager = managers.computeIfAbsent(project) { ToolWindowManager(it) }
  }
}
