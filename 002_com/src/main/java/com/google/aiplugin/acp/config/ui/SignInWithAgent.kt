package com.google.aiplugin.acp.config.ui

import androidx.compose.runtime.MutableState
import com.agentclientprotocol.model.AgentAuth
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter.Event
import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.AcpAgentConfig
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.config.AcpSecretResolver
import com.google.aiplugin.acp.config.AcpSecretService
import com.google.aiplugin.acp.config.getSuggestedEnvVars
import com.google.aiplugin.acp.config.isSecretEnvVar
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.google.studiobot.agentsdk.acp.dialect.AcpDialect
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import java.util.concurrent.CancellationException

/**
 * Authenticate with the agent using the selected auth method.
 *
 * For agent auth methods, only proceeds if the required secret is saved.
 * If the secret is missing, logs the failure and invokes [onEditEnv] instead.
 */
internal suspend fun signInWithAgent(
  agentId: AcpAgentId,
  selectedMethod: AuthMethod?,
  draftAgentConfig: AcpAgentConfig,
  onEditEnv: (() -> Unit)?,
  agent: AcpRegistryEntry,
  processManager: AcpProcessManager,
  selectedMethodId: String?,
  isSigningIn: MutableState<Boolean>,
  signInResult: MutableState<String?>,
  isSignInError: MutableState<Boolean>,
  dialect: AcpDialect,
  availableAuthMethods: MutableState<List<AuthMethod>>,
) {
  // Clears any earlier result so a stale error is not shown during a new attempt.
  isSigningIn.value = true
  signInResult.value = null
  isSignInError.value = false

  try {
    val suggestedVars = getSuggestedEnvVars(agentId)
    val needsSecret = selectedMethod?.let { dialect.needsSecret(it) } ?: false
    // Consider secrets present if persisted in AcpSecretService OR set as a literal value
    // in the draft config (but not a vault ref that needs resolving)
    val hasSecretInVault = suggestedVars.any { envVar ->
      val literal = draftAgentConfig.env[envVar]
      (literal != null && literal.isNotBlank() && !AcpSecretResolver.isVaultRef(literal)) ||
        AcpSecretService.getInstance().hasSecret(agentId, envVar)
    }
    // Also check any secret-like env vars in the draft config (including custom ones)
    val hasSecretInConfig = hasSecretInVault || draftAgentConfig.env.any { (key, value) ->
      isSecretEnvVar(key) && (
        (value.isNotBlank() && !AcpSecretResolver.isVaultRef(value)) ||
          AcpSecretService.getInstance().hasSecret(agentId, key)
      )
    }

    // Redirects only when a callback exists; with a null onEditEnv, sign-in is attempted even
    // without a secret. A null selectedMethod never needs a secret.
    if (needsSecret && !hasSecretInConfig && onEditEnv != null) {
      // Missing secret - let the user edit the environment instead
      logAuthEvent(Event.Completed(
        selectedMethod?.id?.value,
        Event.Completed.Outcome.FAILED,
        Event.Completed.ErrorCode.MISSING_SECRET,
        agent.id.value,
      ))
      onEditEnv()
      return
    }

    // Authenticate
    val agent = processManager.getAgent(agentId)
    agent.authenticate(selectedMethodId)
    val finalState = agent.state.value
    // Still in NeedsAuth after authenticate returns means sign-in did not take effect, so it is
    // reported as an error.
    if (finalState is AcpAgentState.NeedsAuth) {
      signInResult.value = finalState.lastError
        ?: AcpHostBundle.message("acp.auth.failed.generic")
      isSignInError.value = true
    } else {
      // Auth succeeded — refresh available methods so the list updates for post-auth
      val refreshedMethods = processManager.getAgent(agentId).getAuthMethods()
      // An empty refresh keeps the previous list instead of clearing it.
      if (refreshedMethods.isNotEmpty()) {
        availableAuthMethods.value = refreshedMethods.map { spec ->
          AuthMethod.AgentAuth(
            id = AuthMethodId(spec.id),
            name = spec.name,
            description = spec.description
          )
        }
      }
      // Prefers the refreshed entry's name for the selected id and falls back to the originally
      // selected method. A blank name gives the generic message.
      val resolvedMethod = availableAuthMethods.value.firstOrNull { it.id.value == selectedMethodId } ?: selectedMethod
      val authName = resolvedMethod?.name ?: ""
      signInResult.value = if (authName.isNotEmpty()) {
        AcpHostBundle.message("acp.auth.signedin.with", authName)
      } else {
        AcpHostBundle.message("acp.auth.signedin")
      }
    }
  } catch (e: CancellationException) {
    // Coroutine cancellation must propagate; without this rethrow the generic catch below would
    // swallow it and show it as a sign-in error.
    throw e
  } catch (e: Exception) {
    LOG.warn("Authentication failed for ${agentId}", e)
    signInResult.value = e.message ?: AcpHostBundle.message("acp.auth.failed.generic")
    isSignInError.value = true
  } finally {
    // Runs on every exit, including the early return to edit the environment and on cancellation,
    // so the in-progress flag never stays set.
    isSigningIn.value = false
  }
}
