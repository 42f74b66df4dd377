/*
 * Submits queries through ChatInteractionService and through conversations of a temporary project,
 * with ScriptedModelService supplying replies from a script file. chat writes the script, points
 * the service at it, submits the query into a new conversation for the last selected agent, waits
 * until the turn stops running, and returns the result with the trajectory's steps. tearDown first
 * waits for turns in every open project to end, then clears the script, so no request of one test
 * reads the next test's script.
 */
package com.google.studiobot.ui.api

import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatInteractionServiceTest {
  private val dir: Path = Files.createTempDirectory("chat-test")

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  /**
   * When submission does not succeed, chat returns the result with an empty step list, since there
   * is no conversation id to look up.
   */
  private fun chat(script: String, query: String): Pair<ChatInToolWindowResult, List<Any>> = runBlocking {
    val scriptFile = Files.writeString(dir.resolve("script.txt"), script)
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, scriptFile.toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    val result =
      ChatInteractionService.getInstance(project)
        .submitQueryInToolWindow(query, conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected))
    val id = (result as? ChatInToolWindowResult.Success)?.conversationId ?: return@runBlocking result to emptyList()
    // The cast holds only when the submission lands in a built-in conversation, which owns the
    // trajectory read below.
    val conversation = ConversationManager.getInstance(project).getConversation(id) as BuiltInConversation
    // Suspends until the status is no longer running, so the steps read next are those of the
    // finished turn.
    conversation.metadata.first { !it.status.isRunning }
    result to conversation.trajectory.steps
  }

  @Test
  fun queryGetsScriptedReply() {
    val (result, steps) = chat("@@@ text\nHello there", "hi")
    assertTrue(result is ChatInToolWindowResult.Success)
    assertEquals("hi", (steps[0] as UserQueryStep).text)
    assertEquals("Hello there", (steps[1] as ModelResponseStep).text)
  }

  @Test
  fun lastSelectedAgentThatIsNotInstalledFallsBackToTheBuiltInAgent() {
    val saved = StudioBotSettings.getInstance().lastSelectedAgentId
    // lastSelectedAgentId is a shared setting, so the finally block restores the built-in agent's
    // id for the tests that follow.
    saved.value = "uninstalled-agent"
    try {
      val (result, steps) = chat("@@@ text\nHello there", "hi")
      assertTrue(result is ChatInToolWindowResult.Success)
      assertEquals("Hello there", (steps[1] as ModelResponseStep).text)
    } finally {
      saved.value = NON_ACP_AGENT_DESCRIPTOR.id
    }
  }

  @Test
  fun modelIsOfferedTheRegisteredProvidersSkills() {
    chat("@@@ text\nOk", "hi")
    // single() also asserts that the query made exactly one model request. Its system prompt must
    // list the compose-preview-generator skill under a second-level heading.
    val prompt = ScriptedModelService.receivedRequests.single().systemPrompt
    assertTrue(prompt, prompt.contains("## compose-preview-generator\n"))
  }

  @Test
  fun toolCallRunsFindFilesAndAiexcludedFileIsRefused() {
    Files.createDirectories(dir.resolve("src"))
    Files.writeString(dir.resolve("src/Foo.kt"), "class Foo\n")
    Files.writeString(dir.resolve("src/Secret.kt"), "class Secret\n")
    // The .aiexclude lists Secret.kt by bare name, and the tool's output must still leave that
    // file out.
    Files.writeString(dir.resolve(".aiexclude"), "Secret.kt\n")
    val (_, steps) =
      chat("@@@ tool find_files\n{\"query\": \"*.kt\", \"directory\": \"src\", \"maxDepth\": 1}\n@@@ text\nDone", "find kotlin files")
    val call = steps.filterIsInstance<ToolCallStep>().single()
    assertEquals(ToolExecutionStatus.SUCCESS, call.response?.status)
    // The output names each file with its line count, for example "src/Foo.kt (1 line)" for the
    // one-line Foo.kt.
    assertTrue(call.response!!.text, call.response!!.text.contains("src/Foo.kt (1 line)"))
    assertTrue(!call.response!!.text.contains("Secret.kt"))
    assertEquals("Done", (steps.last() as ModelResponseStep).text)
  }

  @Test
  fun turnThatSucceedsClearsTheErrorOfTheFailedOneBefore() = runBlocking {
    // The first request finds no script and fails; the second gets the scripted reply.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, dir.resolve("missing.txt").toString())
    ScriptedModelService.reset()
    val conversation = ConversationManager.getInstance(ProjectManagerImpl.openProject(dir)).createConversation(AgentConfigurations.genericAgent())
    // The job returned by submitUserQuery is joined, so the state is read only after the turn
    // finishes.
    conversation.submitUserQuery("hi", emptyList(), emptyList())!!.job.join()
    assertNotNull(conversation.state.value.errorMessage)
    // Only the property changes here, with no reset, and the next turn is still expected to
    // succeed.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(dir.resolve("script.txt"), "@@@ text\nHello there").toString())
    conversation.submitUserQuery("again", emptyList(), emptyList())!!.job.join()
    // A successful turn clears the error left by the failed turn before it.
    assertNull(conversation.state.value.errorMessage)
  }

  @Test
  fun noModelMeansNotSubmitted() = runBlocking {
    // With no script the service offers no model, so the query is not submitted and
    // NO_MODELS_AVAILABLE is reported.
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    val project = ProjectManagerImpl.openProject(dir)
    val result = ChatInteractionService.getInstance(project).submitQueryInToolWindow("hi")
    assertEquals(ChatInToolWindowResult.RequestNotSubmitted(FailureReason.NO_MODELS_AVAILABLE), result)
  }
}
