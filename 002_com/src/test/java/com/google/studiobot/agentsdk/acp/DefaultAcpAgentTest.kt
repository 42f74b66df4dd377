/*
 * Tests the ACP agent host with agents from StandInAgent, installed in the shared
 * LocalAcpServerRegistry under temporary host directories set up for the class. The first test
 * sends a query through ChatInteractionService to a new conversation aimed at the agent and waits
 * up to 60 seconds for the conversation to finish. It then checks that the agent is Ready, that
 * the conversation is an AcpConversation ending with the agent's reply, that loadSession is
 * refused, and that disconnect leaves the state Disconnected. The second test expects
 * AgentNotInstalledException from connect when the command path does not exist. The third checks
 * that a terminal sign-in ends even when its command floods stderr.
 */
package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.common.SessionCreationParameters
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.project.impl.ProjectManagerImpl
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DefaultAcpAgentTest {
  @get:Rule val tmp = TemporaryFolder()

  companion object {
    @BeforeClass @JvmStatic fun hostDirs() = StandInAgent.useTemporaryHostDirs()
    @AfterClass @JvmStatic fun restoreHostDirs() = StandInAgent.restoreHostDirs()
  }

  @Test
  fun `a query in a conversation with the stand-in agent opens a session, reaches Ready and comes back`() = runBlocking {
    val id = AcpAgentId("scripted-conversation")
    // The text given to config is the reply that the last step of the conversation is later
    // compared with.
    LocalAcpServerRegistry.getInstance().installAgent(id, StandInAgent.config(tmp.root.toPath(), "Hello from the agent"))
    val project = ProjectManagerImpl.openProject(tmp.newFolder("project").toPath())
    // A query to an agent other than the built-in one goes to an ACP conversation, with no built-in model.
    val conversation =
      try {
        val result = ChatInteractionService.getInstance(project)
          .submitQueryInToolWindow("hi", conversationTarget = ConversationTarget.NewConversation(AgentTarget.Agent(id.value)))
        val conversation = ConversationManager.getInstance(project).getConversation((result as ChatInToolWindowResult.Success).conversationId)!!
        // first suspends until some metadata value matches; INITIALIZING is excluded too, so a
        // conversation that has not started yet does not count as finished.
        withTimeout(60.seconds) { conversation.metadata.first { !it.status.isRunning && it.status != ConversationStatus.INITIALIZING } }
        conversation
      } finally {
        // The project is closed in finally, even when the query or the wait fails; the
        // conversation is kept for the checks that follow.
        ProjectManagerImpl.closeProject(project)
      }
    assertTrue(conversation is AcpConversation)

    val agent = AcpProcessManager.getInstance().getAgent(id)
    assertTrue(agent.state.value is AcpAgentState.Ready)
    assertEquals("Hello from the agent", (conversation.state.value.steps.last() as ModelResponseStep).text)
    // The stand-in agent has no loadSession capability.
    val resume = runCatching {
      agent.loadSession("s-1", SessionCreationParameters(tmp.root.path, emptyList()), StandInAgent.noOperations, "")
    }
    // exceptionOrNull is null if loadSession succeeds, and the message comparison then fails.
    assertEquals(AcpHostBundle.message("acp.session.resume.unsupported"), resume.exceptionOrNull()?.message)
    agent.disconnect()
    assertEquals(AcpAgentState.Disconnected, agent.state.value)
  }

  @Test
  fun `an agent whose command is missing is reported as not installed`() = runBlocking {
    val id = AcpAgentId("scripted-missing")
    // copy keeps the rest of the config and only points the command at a path inside tmp that was
    // never created.
    LocalAcpServerRegistry.getInstance().installAgent(id, StandInAgent.config(tmp.root.toPath()).copy(command = tmp.root.resolve("none").path))
    val failure = runCatching { AcpProcessManager.getInstance().getAgent(id).connect() }.exceptionOrNull()
    assertTrue(failure is AgentNotInstalledException)
  }

  @Test
  fun `a terminal sign-in whose command writes much to stderr ends`() = runBlocking {
    // The shell writes the numbers 1 to 100000 to stderr, then prints one line to stdout and
    // exits.
    val config = LocalAcpAgentConfig("/bin/sh", listOf("-c", "seq 100000 >&2; echo signed in"))
    // The _meta type "terminal" is what makes this a terminal sign-in.
    val method = AuthMethod(AuthMethodId("login"), "Login", _meta = JsonObject(mapOf("type" to JsonPrimitive("terminal"))))
    // Run apart, so that a sign-in that hangs fails the test instead of blocking it.
    val signIn = CoroutineScope(Dispatchers.IO).async {
      AcpProcessManager.getInstance().runTerminalAuth(AcpAgentId("scripted-terminal"), config, method)
    }
    // withTimeoutOrNull returns null after 30 seconds, which fails assertNotNull; the sign-in
    // itself runs on in its own scope.
    assertNotNull(withTimeoutOrNull(30.seconds) { signIn.await() })
  }
}
