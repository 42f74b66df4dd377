/*
 * Runs a one-action journey file through the registered journey executor. It records, in arrival
 * order, the journey's start and finish from the project message bus and each finished user query
 * from the conversation manager. runJourney sets up the script, file, project and both listeners,
 * runs the executor inside a 60 s timeout and detaches the listeners afterwards. The tests check
 * the event order with and without a model script. A third test checks that the run action is
 * enabled for a `.journey.xml` file and not for a plain layout XML file.
 */
package com.android.studio.ml.ablue

import com.android.studio.ml.journeys.JOURNEY_EXECUTION_TOPIC
import com.android.studio.ml.journeys.JourneyExecutionListener
import com.android.studio.ml.journeys.JourneyStepStatus
import com.android.studio.ml.journeys.run.JourneyAgentExecutor
import com.google.studiobot.agentsdk.conversations.ConversationEvent
import com.google.studiobot.agentsdk.conversations.ConversationListener
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JourneyAgentExecutorImplTest {
  /**
   * JUnit builds a new instance per test, so each test gets its own temporary folder.
   */
  private val dir: Path = Files.createTempDirectory("journey-agent")

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  /** Runs the journey file with the registered executor; returns the events in order and the conversations. */
  private fun runJourney(script: String?): Pair<List<String>, List<BuiltInConversation>> = runBlocking {
    // A null script leaves the property unset, which is the no-model case.
    if (script != null) {
      System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(dir.resolve("script.txt"), script).toString())
    }
    ScriptedModelService.reset()
    Files.writeString(dir.resolve("login.journey.xml"), "<journey name=\"login\"><actions><action>Tap Login</action></actions></journey>")
    val project = ProjectManagerImpl.openProject(dir)
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve("login.journey.xml"))!!
    // A thread-safe list, since both listeners append to it from their callbacks while the
    // executor runs.
    val events = CopyOnWriteArrayList<String>()
    val connection = project.messageBus.connect()
    connection.subscribe(JOURNEY_EXECUTION_TOPIC, object : JourneyExecutionListener {
      override fun journeyStarted(virtualFile: VirtualFile) { events += "started ${virtualFile.name}" }
      override fun stepStatusChanged(virtualFile: VirtualFile, stepIndex: Int, status: JourneyStepStatus) {}
      override fun journeyFinished(virtualFile: VirtualFile, passed: Boolean?) { events += "finished ${virtualFile.name}" }
    })
    val conversations = ConversationManager.getInstance(project)
    val listener = object : ConversationListener {
      override fun onUserQueryFinished(event: ConversationEvent.UserQueryFinished) { events += "conversation finished" }
    }
    conversations.addGlobalConversationListener(listener)
    try {
      withTimeout(60_000) {
        // coroutineScope returns only after every coroutine launched into `this` has completed, so
        // all events are recorded before the list is read.
        coroutineScope { JourneyAgentExecutor.getInstance().executeFiles(project, this, listOf(file)) }
      }
    } finally {
      conversations.removeGlobalConversationListener(listener)
      connection.disconnect()
    }
    events to conversations.conversations.filterIsInstance<BuiltInConversation>()
  }

  @Test
  fun journeyRunsInOneConversationBetweenStartedAndFinished() {
    val (events, conversations) = runJourney("@@@ text\nStep 1 passed: the Login button was tapped.\n")
    assertEquals(listOf("started login.journey.xml", "conversation finished", "finished login.journey.xml"), events)
    // The first trajectory step must be the user query; the cast fails otherwise.
    val query = conversations.single().trajectory.steps.first() as UserQueryStep
    assertEquals(buildFilesQuery(1), query.text)
  }

  @Test
  fun withoutModelTheRunStillFinishes() {
    val (events, conversations) = runJourney(null)
    // No conversation starts, yet both journey events are still published in order.
    assertEquals(listOf("started login.journey.xml", "finished login.journey.xml"), events)
    assertTrue(conversations.isEmpty())
  }

  @Test
  fun actionIsOfferedForJourneyFilesOnly() {
    val project = ProjectManagerImpl.openProject(dir)
    val action = ActionManager.getInstance().getAction("RunSelectedJourneys")!!
    fun enabledFor(name: String): Boolean {
      // Every file gets the same `<journey/>` content, so only the name decides the result.
      val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.writeString(dir.resolve(name), "<journey/>"))!!
      val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).add(CommonDataKeys.VIRTUAL_FILE_ARRAY, arrayOf(file)).build()
      val event = AnActionEvent.createEvent(action, context, null, "test", com.intellij.openapi.actionSystem.ActionUiKind.NONE, null)
      // update sets the presentation that is read next.
      action.update(event)
      return event.presentation.isEnabledAndVisible
    }
    assertTrue(enabledFor("a.journey.xml"))
    assertFalse(enabledFor("layout.xml"))
  }
}
