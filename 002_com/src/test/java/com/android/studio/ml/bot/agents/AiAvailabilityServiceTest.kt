/*
 * Checks when the AI availability service gets created and how the last-selected-agent
 * availability flow reacts to its inputs. followsLastSelectedAgent feeds
 * createLastAgentAvailability fixed lambdas and a mutable ACP agent state. It then changes the
 * registry config and that state, waiting each time for the expected value.
 */
package com.android.studio.ml.bot.agents

import com.android.studio.ml.bot.agents.AiAvailability.Available
import com.android.studio.ml.bot.agents.AiAvailability.Pending
import com.android.studio.ml.bot.agents.AiAvailability.Unavailable.NeedsSignIn
import com.android.studio.ml.bot.agents.AiAvailability.Unavailable.NoAgentInstalled
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpServers
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class AiAvailabilityServiceTest {
  @Test
  fun startsWithProject() = runBlocking {
    val project = ProjectManagerImpl.openProject(Files.createTempDirectory("availability"))
    // Waits up to 30 s for project startup; the application-level service must exist by then.
    withTimeout(30_000) { ProjectManagerImpl.awaitStartup(project) }
    assertNotNull(ApplicationManager.getApplication().getServiceIfCreated(AiAvailabilityService::class.java))
  }

  /**
   * The saved ACP agent, offered by the registered providers from the agents config file, decides while ACP agents
   * are on; else (or once the file no longer holds it) the built-in agent, here without a model.
   */
  @Test
  fun followsLastSelectedAgent() = runBlocking {
    val registry = LocalAcpServerRegistry.getInstance()
    // The registry holds a single agent with id `x`, the same id the saved-agent flow below
    // reports.
    registry.writeConfigSync(AcpServers(mapOf(AcpAgentId("x") to LocalAcpAgentConfig(command = "x"))))
    val agentState = MutableStateFlow<AcpAgentState>(AcpAgentState.NeedsAuth(emptyList()))
    // SupervisorJob keeps one failed child from cancelling the other flows in the scope; the scope
    // is cancelled at the end.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    fun availability(acp: Boolean, providers: () -> List<AgentProvider> = { AgentProvider.EP_NAME.extensionList }) =
      createLastAgentAvailability(scope, Dispatchers.Default, providers, { emptyList() }, { MutableStateFlow("x") }, { acp }, { agentState })
    // Waits up to 10 s for the first value that passes wanted, which by default is the first value
    // that is not Pending.
    suspend fun StateFlow<AiAvailability>.settled(wanted: (AiAvailability) -> Boolean = { it != Pending }) =
      withTimeout(10_000) { first(wanted) }

    val acpAgent = availability(acp = true)
    assertEquals(NeedsSignIn, acpAgent.settled())
    agentState.value = AcpAgentState.Ready()
    // A custom predicate waits past any value emitted before Available.
    assertEquals(Available, acpAgent.settled { it == Available })
    registry.writeConfigSync(AcpServers())
    // Emptying the config drops agent `x`, so availability falls back to the built-in agent, which
    // has no model here.
    assertEquals(NoAgentInstalled, acpAgent.settled { it == NoAgentInstalled })
    assertEquals(NoAgentInstalled, availability(acp = false).settled())
    // A provider lookup that throws must still settle instead of failing.
    assertEquals(NoAgentInstalled, availability(acp = true) { error("no providers") }.settled())
    scope.cancel()
  }
}
