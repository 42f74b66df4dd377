package com.google.studiobot.agentsdk.acp

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpAgentInstaller
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Installs ACP agents outside the settings page (for example from the chat when an agent is picked that is not
 * installed yet) and publishes the state of each install.
 */
class AcpAgentInstallService @JvmOverloads constructor(
  private val scope: CoroutineScope,
  private val registry: () -> LocalAcpServerRegistry = { LocalAcpServerRegistry.getInstance() },
  private val processManager: () -> AcpProcessManager = { AcpProcessManager.getInstance() },
) {
  sealed interface InstallState {
    data object Installing : InstallState

    data class Failed(val message: String) : InstallState
  }

  private val states = MutableStateFlow<Map<AcpAgentId, InstallState>>(emptyMap())
  private val jobs = ConcurrentHashMap<AcpAgentId, Job>()

  /** The install state of each agent that is installing or whose install failed; finished installs drop out. */
  val installStates: StateFlow<Map<AcpAgentId, InstallState>> = states.asStateFlow()

  /** The agents installing now. */
  val installingAgentIds: StateFlow<Set<AcpAgentId>> =
    states.map { m -> m.filterValues { it is InstallState.Installing }.keys }
      .stateIn(scope, SharingStarted.Eagerly, emptySet())

  /** Installs [entry], writes its config entry (keeping the user's settings of an earlier one) and restarts it. */
  fun install(entry: AcpRegistryEntry): Job {
    jobs.remove(entry.id)?.cancel()
    states.update { it + (entry.id to InstallState.Installing) }
    val job = scope.launch(Dispatchers.IO) {
      try {
        val previous = registry().readConfig().agentServers[entry.id] as? LocalAcpAgentConfig
        val config = AcpAgentInstaller.installAgent(entry, previous)
        registry().installAgent(entry.id, config)
        if (isActive) states.update { it - entry.id }
        processManager().getAgent(entry.id).reconnect()
      } catch (e: CancellationException) {
        if (jobs[entry.id] === coroutineContext[Job]) states.update { it - entry.id }
        throw e
      } catch (e: Exception) {
        if (isActive) states.update { it + (entry.id to InstallState.Failed(e.message ?: "Installation failed")) }
      }
    }
    jobs[entry.id] = job
    job.invokeOnCompletion { jobs.remove(entry.id, job) }
    return job
  }

  /** Cancels the install of [agentId], if one runs. */
  fun cancel(agentId: AcpAgentId) {
    jobs.remove(agentId)?.cancel()
    states.update { it - agentId }
  }

  companion object {
    fun getInstance(): AcpAgentInstallService =
      ApplicationManager.getApplication().getService(AcpAgentInstallService::class.java)
  }
}
