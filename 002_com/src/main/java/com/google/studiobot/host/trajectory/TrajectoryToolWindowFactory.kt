/*
 * Builds the chat tool window's single panel and ties it to the project's disposal. The panel
 * splits into a hidden editor pane and the Compose chat, both driven by one
 * TrajectoryPanelController. The controller's nested editor state is read in two places: the
 * Compose tabs collect it as state, and a coroutine on the EDT swaps the real editor component
 * into the pane. Disposing the panel cancels that coroutine, and Disposer disposes the controller
 * registered under it.
 */
package com.google.studiobot.host.trajectory

import com.android.studio.ml.bot.ui.compose.StudioBotComposePanel
import com.google.studiobot.controller.TrajectoryPanelController
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.api.TrajectoryConstants
import com.google.studiobot.ui.api.TrajectoryDataKeys
import com.google.studiobot.ui.trajectory.NestedEditorTabs
import com.google.studiobot.ui.trajectory.TrajectoryPanel
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JSplitPane
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The chat tool window ([TrajectoryConstants.ToolWindow.ID]): one [TrajectoryToolWindowPanel]. */
class TrajectoryToolWindowFactory : ToolWindowFactory, DumbAware {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val panel = TrajectoryToolWindowPanel(project)
    // The panel and its controller are disposed when the project closes.
    Disposer.register(project, panel)
    toolWindow.contentManager.addContent(ContentFactory.getInstance().createContent(panel, null, false))
  }
}

/**
 * The chat panel: the nested editor (its tabs over the editor of the open file) beside the Compose chat; it gives the
 * actions run in it the nested editor's host ([TrajectoryDataKeys.NESTED_EDITOR_HOST]). It shows the tool window's
 * conversation, or [conversationId] in a chat editor tab.
 */
class TrajectoryToolWindowPanel(project: Project, conversationId: String? = null) : JPanel(BorderLayout()), Disposable {
  /**
   * Registered as a child, so the controller is disposed together with this panel.
   */
  val controller = TrajectoryPanelController(project, conversationId).also { Disposer.register(this, it) }
  /**
   * SupervisorJob keeps one failed job from cancelling the whole scope. EDT dispatch is needed
   * because the collector below changes Swing components.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.EDT)
  /**
   * Stays hidden until the nested editor has a file open.
   */
  private val editorPane = JPanel(BorderLayout()).apply { isVisible = false }

  init {
    // Actions run inside the panel look up NESTED_EDITOR_HOST here. Any other data id gets null,
    // which leaves the lookup to other providers.
    DataManager.registerDataProvider(this) { dataId -> if (TrajectoryDataKeys.NESTED_EDITOR_HOST.`is`(dataId)) controller.nestedEditor.host else null }
    val tabs = StudioBotComposePanel(this) {
      val state by controller.nestedEditor.uiState.collectAsState()
      (state as? NestedEditorUiState.Open)?.let { open ->
        NestedEditorTabs(open) { controller.handleEvent(it, DataManager.getInstance().getDataContext(editorPane)) }
      }
    }
    // A preferred width of 0 lets the NORTH slot stretch the tabs across the pane, and the height
    // is fixed at TABS_HEIGHT (32 px).
    editorPane.add(tabs.apply { preferredSize = java.awt.Dimension(0, TABS_HEIGHT) }, BorderLayout.NORTH)
    val chat = StudioBotComposePanel(this) { TrajectoryPanel(controller) }
    // A resizeWeight of 0.5 shares any change in width equally between the editor pane and the
    // chat.
    val split = JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editorPane, chat).apply { resizeWeight = 0.5 }
    add(split, BorderLayout.CENTER)
    // The editor of the file the nested editor shows takes the pane's centre; a closed nested editor hides the pane.
    scope.launch {
      controller.nestedEditor.uiState.collect { state ->
        val editor = controller.nestedEditor.editorComponent?.takeIf { state is NestedEditorUiState.Open }
        val layout = editorPane.layout as BorderLayout
        val shown = layout.getLayoutComponent(BorderLayout.CENTER)
        // The identity check avoids removing and re-adding the same component on every emission.
        if (shown !== editor) {
          shown?.let(editorPane::remove)
          editor?.let { editorPane.add(it, BorderLayout.CENTER) }
        }
        // The divider is centred only when a hidden pane becomes visible. For example, an 800 px
        // split puts it at 400. Later emissions keep wherever the user dragged it.
        if (editor != null && !editorPane.isVisible) split.dividerLocation = split.width / 2
        editorPane.isVisible = editor != null
        // Components were added or removed, so the layout must be redone and the panel redrawn.
        revalidate()
        repaint()
      }
    }
  }

  /**
   * Cancelling the scope stops the nested editor collector.
   */
  override fun dispose() = scope.cancel()

  private companion object {
    const val TABS_HEIGHT = 32
  }
}
