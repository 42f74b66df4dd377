/*
 * Runs the registered trajectory tool window end to end on a temporary project, with
 * ScriptedModelService answering model requests from a script file named by a system property. A
 * test writes its script, sets the property and resets the service before opening the project, and
 * tearDown clears both. Each test reaches the panel's controller through the tool window's single
 * content. It then waits, with ten-second timeouts, on the controller's flows for the
 * conversation, its steps and the nested editor's state.
 */
package com.google.studiobot.host.trajectory

import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.StepStatus
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.api.TrajectoryConstants
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.wm.ToolWindowManager
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TrajectoryToolWindowTest {
  private val dir = Files.createTempDirectory("chat-panel")

  @After
  fun tearDown() {
    // Runs after every test, including failing ones, so the next test starts with no script set.
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  /** The registered tool window's panel: a query answered with a tool call, its links opened in the nested editor, which the toggle action collapses and expands. */
  @Test
  fun panelAnswersOpensLinksInTheNestedEditorAndTogglesIt() = runBlocking {
    Files.createDirectories(dir.resolve("src"))
    Files.writeString(dir.resolve("src/Greeter.kt"), "package demo\n\n/** Says hello. */\nclass Greeter\n")
    Files.writeString(dir.resolve("src/Util.java"), "package demo;\n\npublic class Util {\n}\n")
    // The answer links a class by qualified name and a file by path and line; both links are
    // opened further down.
    val answer = "See [Greeter](class://demo.Greeter) and [Util.java](src/Util.java:3)."
    // The first request gets a find_files tool call and the next gets the text answer. The
    // trajectory therefore holds the tool call at index 1 and the response at index 2.
    val script = Files.writeString(dir.resolve("script.txt"), "@@@ tool find_files\n{\"query\": \"*.kt\"}\n@@@ text\n$answer\n")
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, script.toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(TrajectoryConstants.ToolWindow.ID)!!
    toolWindow.show(null)
    val panel = toolWindow.contentManager.contents.single().component as TrajectoryToolWindowPanel
    val controller = panel.controller
    withTimeout(10_000) {
      val conversation = controller.selectedConversation.first { it != null }!!.conversation
      // A blank query is refused and returns false, so only the real query starts a turn.
      assertFalse(controller.submitQuery("   "))
      assertTrue(controller.submitQuery("Where is the greeting?"))
      // Waits until the last step is a model response, which the script makes the final answer
      // after the tool call.
      val steps = conversation.state.first { it.steps.lastOrNull() is ModelResponseStep }.steps
      assertEquals(StepStatus.DONE, (steps[1] as ToolCallStep).status)
      assertEquals(answer, (steps[2] as ModelResponseStep).text)
    }

    fun onEdt(block: () -> Unit) = SwingUtilities.invokeAndWait(block)
    suspend fun showing(name: String?) = withTimeout(10_000) {
      controller.nestedEditor.uiState.first { if (name == null) it is NestedEditorUiState.Closed else (it as? NestedEditorUiState.Open)?.currentTab?.name == name }
    }
    // Links are opened on the Swing event thread through invokeAndWait, so the test goes on only
    // after the call returns.
    onEdt { controller.openLink("class://demo.Greeter") }
    showing("Greeter.kt")
    // The nested editor is found among all editors by its component. The class link must put the
    // caret on line index 3 of Greeter.kt, "class Greeter", counting from "package demo" as 0.
    val editor = EditorFactory.getInstance().allEditors.single { it.component === controller.nestedEditor.editorComponent }
    assertEquals(3, editor.document.getLineNumber(editor.caretModel.offset))
    // The path link opens Util.java as a second tab next to Greeter.kt.
    onEdt { controller.openLink("src/Util.java:3") }
    assertEquals(listOf("Greeter.kt", "Util.java"), (showing("Util.java") as NestedEditorUiState.Open).tabs.map { it.name })

    // The toggle action is enabled in the panel; the panel's collapse and expand go through it.
    val context = DataManager.getInstance().getDataContext(panel)
    val toggle = ActionManager.getInstance().getAction(TrajectoryConstants.NestedEditorActions.TOGGLE)!!
    onEdt {
      // The update must enable the toggle in the panel's context; the close then goes through
      // handleEvent with that same context.
      val event = AnActionEvent.createEvent(toggle, context, null, ActionPlaces.UNKNOWN, ActionUiKind.NONE, null)
      assertTrue(ActionUtil.lastUpdateAndCheckDumb(toggle, event, true))
      controller.handleEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.Close), context)
    }
    assertEquals(NestedEditorUiState.Closed(canExpand = true), showing(null))
    // Expanding brings back Util.java, the tab last shown.
    onEdt { controller.handleEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.Expand), context) }
    showing("Util.java")
    // Without this line, runBlocking would return the last expression's value, but a JUnit test
    // method must return nothing.
    Unit
  }

  /** The top bar's "open in new tab" shows the tool window's conversation in a chat editor tab, whose panel follows it and submits to it. */
  @Test
  fun openInNewTabShowsTheConversationInAnEditorTab() = runBlocking {
    // One text reply is scripted, for the query submitted from the editor tab.
    val script = Files.writeString(dir.resolve("script.txt"), "@@@ text\nHello from the tab.\n")
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, script.toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(TrajectoryConstants.ToolWindow.ID)!!
    toolWindow.show(null)
    val panel = toolWindow.contentManager.contents.single().component as TrajectoryToolWindowPanel
    val manager = FileEditorManager.getInstance(project)
    withTimeout(10_000) {
      val conversation = panel.controller.selectedConversation.first { it != null }!!.conversation
      // The event carries the conversation's id and the panel's data context.
      panel.controller.handleEvent(TrajectoryEvent.OpenInNewTabFromToolWindow(conversation.id), DataManager.getInstance().getDataContext(panel))
      // The tab opens asynchronously, so the test polls the open files every 20 ms until one
      // appears.
      while (manager.openFiles.isEmpty()) delay(20)
      val file = manager.openFiles.single() as ChatVirtualFile
      assertEquals(conversation.id, file.conversationId)
      // The chat file carries the conversation's id and takes the conversation's title as its
      // name.
      assertEquals(conversation.metadata.value.title, file.name)
      val tab = (manager.getSelectedEditor(file)!!.component as TrajectoryToolWindowPanel).controller
      assertEquals(conversation, tab.selectedConversation.first { it != null }!!.conversation)
      // The tab's own controller submits to the same conversation, so the reply shows in that
      // conversation's steps.
      assertTrue(tab.submitQuery("Hi"))
      assertEquals("Hello from the tab.", (conversation.state.first { it.steps.lastOrNull() is ModelResponseStep }.steps.last() as ModelResponseStep).text)
      // Submitting from the tab must leave the chat file as the only open file.
      assertEquals(listOf(file), manager.openFiles.toList())
    }
    Unit
  }

  /** Without a built-in model the panel still shows a conversation, whose agent selector can pick another agent. */
  @Test
  fun panelShowsAConversationWithoutABuiltInModel() = runBlocking {
    // No script property is set here, so no scripted model answers. The panel must still reach a
    // timeline whose agent selector lists at least one agent.
    val toolWindow = ToolWindowManager.getInstance(ProjectManagerImpl.openProject(dir)).getToolWindow(TrajectoryConstants.ToolWindow.ID)!!
    toolWindow.show(null)
    val panel = toolWindow.contentManager.contents.single().component as TrajectoryToolWindowPanel
    val state = withTimeout(10_000) { panel.controller.uiState.first { it is TrajectoryUiState.Timeline } as TrajectoryUiState.Timeline }
    assertTrue(state.topBarState.agentSelectorState!!.agents.isNotEmpty())
  }
}
