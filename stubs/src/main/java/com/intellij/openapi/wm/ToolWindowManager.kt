// Stand-in for the IDE's ToolWindowManager: the descriptor's `<toolWindow id factoryClass/>` entries; the host has no frame with side panels,
// so showing one builds its content through its factory (once) and shows the first panel in a window of its own.
package com.intellij.openapi.wm

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.impl.HostWindow
import com.intellij.ui.content.ContentManager
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JFrame
import javax.swing.SwingUtilities

open class ToolWindowManager protected constructor(private val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  open fun getToolWindow(id: String?): ToolWindow? {
    id ?: return null
    val entry = PluginDescriptors.extensions("com.intellij.toolWindow").firstOrNull { it.attribute("id") == id } ?: return null
    return windows.computeIfAbsent(id) { HostToolWindow(it, project, entry.implementationClass) }
  }

  private class HostToolWindow(private val id: String, private val project: Project, private val factoryClass: String?) : ToolWindow {
    @Volatile private var visible = false
    private val contents = ContentManager()
    private var created = false
    private var frame: JFrame? = null

    override fun getId() = id

    override fun getContentManager() = contents

    override fun activate(runnable: Runnable?) = show(runnable)

    override fun show(runnable: Runnable?) {
      visible = true
      Logger.getInstance(ToolWindowManager::class.java).info("Tool window '$id' shown in ${project.name}")
      val open = Runnable {
        if (!created && factoryClass != null) {
          created = true
          (Class.forName(factoryClass).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as ToolWindowFactory)
            .createToolWindowContent(project, this)
        }
        val content = contents.contents.firstOrNull()
        if (frame?.isDisplayable != true && content != null) {
          frame = HostWindow.show(id, content.component, java.awt.Dimension(1100, 800))?.apply {
            addWindowListener(object : WindowAdapter() {
              override fun windowClosed(e: WindowEvent) {
                visible = false
              }
            })
          }
        }
        frame?.toFront()
      }
      if (SwingUtilities.isEventDispatchThread()) open.run() else SwingUtilities.invokeAndWait(open)
      runnable?.run()
    }

    override fun hide(runnable: Runnable?) {
      visible = false
      runnable?.run()
    }

    override fun isVisible() = visible

    /**
     * Mirrors visibility in this stub; in the IDE a tool window is active only while it has focus.
     */
    override fun isActive() = visible
  }

  companion object {
    private val managers = ConcurrentHashMap<Project, ToolWindowManager>()

    @JvmStatic fun getInstance(project: Project): ToolWindowManager = managers.computeIfAbsent(project) { ToolWindowManager(it) }
  }
}
