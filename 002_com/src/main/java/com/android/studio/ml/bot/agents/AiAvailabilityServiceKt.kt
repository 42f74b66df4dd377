/*
 * Builds a StateFlow of AiAvailability that starts as Pending and later follows values derived
 * from agent providers, model providers, the saved agent id and each agent's process state.
 * Current snapshots are read on the init dispatcher and seed eagerly shared flows, so every
 * derived flow holds a real value before its first emission. The flow returned by
 * lastAgentAvailabilityState is then copied into the returned MutableStateFlow while the caller's
 * scope lives. Failures other than cancellation and control-flow exceptions are logged and turn
 * the result into NoAgentInstalled.
 */
package com.android.studio.ml.bot.agents

import com.android.studio.ml.bot.StudioBotFlags
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.controller.agentAvailabilityFlow
import com.google.studiobot.controller.lastSelectedAgentFlow
import com.google.studiobot.controller.resolveLastSelectedAgent
import com.google.studiobot.controller.toAgentAvailability
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

/**
 * The provider and settings lambdas are first invoked inside the init dispatcher block, so
 * extension lookups and settings reads run off the caller's thread.
 */
@VisibleForTesting
internal fun createLastAgentAvailability(
  scope: CoroutineScope,
  initDispatcher: CoroutineDispatcher = Dispatchers.IO,
  agentProviders: () -> List<AgentProvider> = { AgentProvider.EP_NAME.extensionList },
  modelProviders: () -> List<ModelApiProvider> = { ModelApiProvider.EP_NAME.extensionList },
  savedAgentId: () -> StateFlow<String> = {
    StudioBotSettings.getInstance().lastSelectedAgentId
  },
  isAcpEnabled: () -> Boolean = { StudioBotFlags.getInstance().isAcpClientEnabled },
  agentState: (AgentDescriptor) -> StateFlow<AcpAgentState> = { agent ->
    AcpProcessManager.getInstance().getAgent(AcpAgentId(agent.id)).state
  },
): StateFlow<AiAvailability> {
  // Callers get this flow at once and see Pending until resolution finishes.
  val availability = MutableStateFlow<AiAvailability>(AiAvailability.Pending)
  scope.launch {
    try {
      // The eagerly started flows are children of this scope, so an exception in any of them fails
      // this block and reaches the catch below.
      coroutineScope {
        // Shared flows must live in this scope, not in the short-lived withContext scope.
        val initScope = this
        val resolved: StateFlow<AiAvailability> =
          withContext(initDispatcher) {
            val agents = agentProviders()
            val models = modelProviders()
            val sid = savedAgentId()

            // Reading each provider's current state synchronously makes the stateIn seeds match
            // present state rather than a placeholder.
            val initialAgentAvailability = agents.map { it.state.value }.toAgentAvailability()
            val initialLastSelectedAgent =
              resolveLastSelectedAgent(sid.value, initialAgentAvailability, isAcpEnabled())
            val initialHasBuiltInModel = ModelApiProvider.getModels(models).isNotEmpty()

            val agentAvailability =
              agents
                .agentAvailabilityFlow()
                .stateIn(initScope, SharingStarted.Eagerly, initialAgentAvailability)

            val lastSelectedAgent =
              lastSelectedAgentFlow(agentAvailability, sid, isAcpEnabled)
                .stateIn(initScope, SharingStarted.Eagerly, initialLastSelectedAgent)

            val hasBuiltInModel =
              ModelApiProvider.createModelsFlow(models)
                .map { it.isNotEmpty() }
                .stateIn(initScope, SharingStarted.Eagerly, initialHasBuiltInModel)

            lastAgentAvailabilityState(
              scope = initScope,
              lastSelectedAgent = lastSelectedAgent,
              agentAvailability = agentAvailability,
              hasBuiltInModel = hasBuiltInModel,
              agentState = agentState,
            )
          }
        // Collecting a StateFlow never completes, so this suspends until the scope is cancelled.
        resolved.collect { availability.value = it }
      }
    } catch (e: CancellationException) {
      // Rethrowing cancellation keeps it from being logged as a failure and from overwriting the
      // value.
      throw e
    } catch (e: Exception) {
      // ControlFlowException marks exceptions the IntelliJ platform expects to propagate unlogged.
      if (e is ControlFlowException) throw e
      logger<AiAvailabilityService>().warn("Failed to initialize AiAvailabilityService", e)
      // Nothing retries, so NoAgentInstalled stays the final value after a failure.
      availability.value = AiAvailability.Unavailable.NoAgentInstalled
    }
  }
  return availability
}
