// Stand-in for the IDE's ToolWindowFactory: builds a `<toolWindow factoryClass=…/>` entry's content the first time the tool window shows.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface ToolWindowFactory {
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}
