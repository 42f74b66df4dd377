// Stand-in for the IDE's tool window manager: the host shows no tool windows, so hiding one is only logged.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class ToolWindowManagerEx(private val project: Project) {
  fun hideToolWindow(id: String, hideSide: Boolean) {
    Logger.getInstance(ToolWindowManagerEx::class.java).info("Tool window '$id' hidden in ${project.name}")
  }

  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): ToolWindowManagerEx = project.getService(ToolWindowManagerEx::class.java)
  }
}
