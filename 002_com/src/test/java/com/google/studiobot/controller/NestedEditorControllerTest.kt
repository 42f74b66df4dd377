/*
 * Drives a NestedEditorController for one conversation of a temporary three-file project, using
 * its host's openFile, its handleEvent and the registered toggle action. State changes arrive
 * asynchronously on the uiState flow, so each step waits through awaitShowing for the expected tab
 * or closed state, and fails after ten seconds. The controller is disposed after every test.
 */
package com.google.studiobot.controller

import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.NestedEditorUiState
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ide.DataManager
import com.google.studiobot.ui.api.TrajectoryConstants
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NestedEditorControllerTest {
  private val dir = Files.createTempDirectory("nested").also { d -> listOf("A", "B", "C").forEach { Files.writeString(d.resolve("$it.kt"), "class $it\n") } }
  private val project = ProjectManagerImpl.openProject(dir)
  private val conversation = ConversationManager.getInstance(project).createConversation(AgentConfigurations.genericAgent())
  private val controller =
    NestedEditorController(project, MutableStateFlow(SelectedConversation(conversation)), onOpenLink = {}, onOpenInIde = { _, _ -> })

  @After
  fun tearDown() = Disposer.dispose(controller)

  private fun file(name: String) = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve("$name.kt"))!!

  private fun awaitShowing(name: String?) = runBlocking {
    withTimeout(10_000) {
      // A null name waits for the Closed state. Otherwise it waits for an Open state whose current
      // tab has that file name, for example "C.kt" for "C".
      controller.uiState.first { state ->
        if (name == null) state is NestedEditorUiState.Closed else (state as? NestedEditorUiState.Open)?.currentTab?.name == "$name.kt"
      }
    }
  }

  @Test
  fun closingTheActiveTabShowsTheNextAndExpandBringsBackTheLastTab() {
    // B is opened twice, yet the wait below expects three tabs with B current, so reopening a file
    // selects its existing tab.
    listOf("A", "B", "C", "B").forEach { controller.host.openFile(file(it)) }
    // The tabs open asynchronously; the user closes B once all three show.
    runBlocking { withTimeout(10_000) { controller.uiState.first { (it as? NestedEditorUiState.Open)?.run { tabs.size == 3 && currentTab?.name == "B.kt" } == true } } }
    controller.handleEvent(NestedEditorEvent.CloseTab(file("B").nestedEditorTabKey()))
    // Closing the active B shows C, the tab after it, leaving A and C.
    val open = awaitShowing("C") as NestedEditorUiState.Open
    assertEquals(listOf("A.kt", "C.kt"), open.tabs.map { it.name })

    controller.handleEvent(NestedEditorEvent.Close)
    // Closed with canExpand set means there is a tab to bring back; Expand then reopens C, the
    // last one shown.
    assertEquals(NestedEditorUiState.Closed(canExpand = true), awaitShowing(null))
    controller.handleEvent(NestedEditorEvent.Expand)
    awaitShowing("C")
  }

  @Test
  fun toggleActionCollapsesAndExpandsThroughTheEditorsDataContext() {
    // The nested editor's component provides the host to the actions run in it, as the chat panel does.
    controller.host.openFile(file("A"))
    awaitShowing("A")
    val action = ActionManager.getInstance().getAction(TrajectoryConstants.NestedEditorActions.TOGGLE)!!
    // Builds an action event from the component's data context, runs the action's update on the
    // Swing thread, and records the update's text before performing the action. Each call
    // therefore both reads the label and toggles the editor.
    fun toggle(component: javax.swing.JComponent?): String {
      var text = ""
      SwingUtilities.invokeAndWait {
        val event = AnActionEvent.createEvent(action, DataManager.getInstance().getDataContext(component), null, ActionPlaces.UNKNOWN, com.intellij.openapi.actionSystem.ActionUiKind.NONE, null)
        assertTrue(ActionUtil.lastUpdateAndCheckDumb(action, event, true))
        text = event.presentation.text.orEmpty()
        ActionUtil.performAction(action, event)
      }
      return text
    }
    val editorComponent = controller.editorComponent
    // With a tab showing, the action offers to collapse. After it runs, the editor closes and the
    // label changes to expand.
    assertEquals("Collapse Editor", toggle(editorComponent))
    awaitShowing(null)
    assertEquals("Expand Editor", toggle(editorComponent))
    awaitShowing("A")
  }
}
