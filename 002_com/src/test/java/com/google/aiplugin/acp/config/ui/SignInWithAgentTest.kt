/*
 * Drives the settings page's signInWithAgent and signOutAgent against an agent from StandInAgent,
 * installed in the shared LocalAcpServerRegistry. The agent's single auth option becomes an
 * AuthMethod, and Compose mutable states hold the busy flag, the result message, the error flag
 * and a list that the helpers write into. After sign-in the agent is Ready, the chosen method is
 * saved in the registry config, and one agent process runs under the temporary folder. After
 * sign-out the state is NeedsAuth, the saved method is cleared, and no process is left.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.runtime.mutableStateOf
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.google.studiobot.agentsdk.acp.StandInAgent
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SignInWithAgentTest {
  @get:Rule val tmp = TemporaryFolder()

  companion object {
    @BeforeClass @JvmStatic fun hostDirs() = StandInAgent.useTemporaryHostDirs()
    @AfterClass @JvmStatic fun restoreHostDirs() = StandInAgent.restoreHostDirs()
  }

  @Test
  fun `signing in from the settings page reaches Ready and signing out stops the agent process`() = runBlocking {
    val id = AcpAgentId("scripted-auth")
    val registry = LocalAcpServerRegistry.getInstance()
    val config = StandInAgent.config(tmp.root.toPath())
    registry.installAgent(id, config)
    val processManager = AcpProcessManager.getInstance()
    // single() requires the agent to offer exactly one auth method; its id is both saved on
    // sign-in and cleared on sign-out.
    val option = processManager.getAgent(id).getAuthMethods().single()
    val method = AuthMethod(AuthMethodId(option.id), option.name)
    val busy = mutableStateOf(false)
    val result = mutableStateOf<String?>(null)
    val isError = mutableStateOf(false)

    signInWithAgent(
      id, method, config, null, AcpRegistryEntry(id), processManager, option.id, busy, result, isError,
      processManager.getAgent(id).dialect, mutableStateOf(emptyList()),
    )
    // The message names the option, here "Scripted login".
    assertEquals("Signed in with Scripted login.", result.value)
    assertTrue(processManager.getAgent(id).state.value is AcpAgentState.Ready)
    assertEquals(option.id, registry.readConfig().agentServers.getValue(id).authMethod)
    // Exactly one running agent under the temporary folder is expected after sign-in, and none
    // after sign-out.
    assertEquals(1, StandInAgent.runningAgents(tmp.root.toPath()).size)

    signOutAgent(processManager, id, busy, result, isError)
    assertEquals("Signed out.", result.value)
    assertFalse(isError.value)
    assertTrue(processManager.getAgent(id).state.value is AcpAgentState.NeedsAuth)
    // Sign-out clears the saved method as well as stopping the process, so the next start does not
    // reuse it.
    assertNull(registry.readConfig().agentServers.getValue(id).authMethod)
    assertTrue(StandInAgent.runningAgents(tmp.root.toPath()).isEmpty())
  }
}
