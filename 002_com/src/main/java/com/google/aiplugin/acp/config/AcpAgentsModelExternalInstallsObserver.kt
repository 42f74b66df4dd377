package com.google.aiplugin.acp.config

import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tracks agents being installed through the install service and, once an install of a
 * configured agent completes, refreshes its installed disk info.
 */
internal class AcpAgentsModelExternalInstallsObserver(
  private val service: AcpAgentInstallService,
  private val model: AcpAgentsModel,
) {
  suspend fun observe() = coroutineScope {
    // Probes launch in this outer scope so that neither the UI-context block nor the next emission
    // waits for them.
    val observerScope: CoroutineScope = this
    var previousInstalling: Set<AcpAgentId> = emptySet()
    service.installStates.collect { states ->
      val nextInstalling = states
        .filterValues { it is AcpAgentInstallService.InstallState.Installing }
        .keys
      // Only agents that were Installing at the previous emission can count as completed.
      val completed = (previousInstalling - nextInstalling)
        .filterTo(mutableSetOf()) { it !in states } // still tracked in another state, skip
      previousInstalling = nextInstalling

      // Update install state on the UI context; disk probes for completed agents run on the IO dispatcher.
      withContext(model.uiContext) {
        model.externalInstallingAgentIds = nextInstalling
        val configuredCompleted = completed
          .filterTo(mutableSetOf()) { it in model.currentConfig.agentServers }
        if (configuredCompleted.isNotEmpty()) {
          observerScope.launch(model.ioDispatcher) {
            val probed = model.probeInstalledAgentsOnDisk(configuredCompleted)
            withContext(model.uiContext) {
              // The map is read on the UI context at merge time, so entries written while the
              // probe ran are kept.
              model.installedDiskInfo = model.installedDiskInfo + probed
            }
          }
        }
      }
    }
  }
}
