package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.client.ClientSession
import com.agentclientprotocol.common.ClientSessionOperations
import com.agentclientprotocol.common.SessionCreationParameters
import com.agentclientprotocol.model.AcpCreatedSessionResponse
import com.agentclientprotocol.model.AcpWithMeta
import com.agentclientprotocol.model.AgentAuth
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.agentclientprotocol.model.LogoutResponse
import com.agentclientprotocol.model.SessionId
import com.agentclientprotocol.model.isEnvVarAuth
import com.agentclientprotocol.model.isTerminalAuth
import com.agentclientprotocol.model.vars
import com.agentclientprotocol.protocol.JsonRpcException
import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter
import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.AcpAgentConfig
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpSecretResolver
import com.google.aiplugin.acp.config.AcpSecretService
import com.google.aiplugin.acp.config.AcpSettingsNavigator
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.aiplugin.acp.config.findServerConfig
import com.google.aiplugin.acp.config.getSuggestedEnvVars
import com.google.aiplugin.acp.config.isSecretEnvVar
import com.google.aiplugin.acp.config.withAuthMethod
import com.google.studiobot.agentsdk.acp.dialect.AcpDialect
import com.google.studiobot.agentsdk.acp.dialect.AcpDialects
import com.google.studiobot.agentsdk.acp.dialect.AcpFailure
import com.google.studiobot.agentsdk.acp.dialect.selectAuthMethod
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.extractErrorMessage
import com.google.studiobot.agentsdk.tools.AuthMethodOption
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

/** JSON-RPC 2.0 code for a generic server error. */
internal const val JSON_RPC_SERVER_ERROR = -32000

/** Agent-defined code for a missing or unknown resource (JSON-RPC server error range). */
private const val JSON_RPC_RESOURCE_NOT_FOUND = -32002

/** JSON-RPC 2.0 spec code for an internal server/agent error. */
internal const val JSON_RPC_INTERNAL_ERROR = -32603

/** Map an ACP AuthMethod to our UI-facing AuthMethodOption. */
internal fun AuthMethod.toOption(dialect: AcpDialect): AuthMethodOption {
  val resolvedId = id.value
  // A blank name falls back to the id, so the option never shows an empty label.
  val resolvedName = name.ifBlank { resolvedId }
  return AuthMethodOption(
    id = resolvedId,
    name = resolvedName,
    description = description,
    notice = dialect.authMethodNotice(this),
  )
}

/**
 * Format a technical ACP error into a human-readable string. Connection refusals anywhere in the
 * cause chain get a specific connection-failed message; everything else falls through to an
 * "Error from <agent>" prefix, or a generic message when no error text can be extracted.
 */
internal fun formatAcpError(agentLabel: String, e: Throwable): String {
  // Walk the cause chain looking for connection refusal signals.
  var current: Throwable? = e
  while (current != null) {
    // A null message counts as empty. The first cause that matches wins, however deep the chain
    // goes.
    val msg = current.message ?: ""
    if (msg.contains("Connection refused", ignoreCase = true) ||
      msg.contains("failed to connect", ignoreCase = true)
    ) {
      return AcpHostBundle.message("acp.connection.failed.message", agentLabel)
    }
    current = current.cause
  }
  // Reached only when no throwable in the chain mentions a refused or failed connection.
  val extracted = extractErrorMessage(e)
  // Whitespace-only extracted text counts as blank and falls through to the generic message.
  return if (extracted.isNotBlank()) {
    AcpHostBundle.message("acp.error.prefix", agentLabel, extracted)
  } else {
    AcpHostBundle.message("acp.error.generic.message", agentLabel)
  }
}

/**
 * Default [AcpAgent] that lazily launches the agent process and manages its connection and
 * authentication.
 */
@ApiStatus.Internal
open class DefaultAcpAgent(
    override val agentId: AcpAgentId,
    protected val processManager: AcpProcessManager,
    private val scope: CoroutineScope,
) : AcpAgent {

  protected val logger: AcpLogger = AcpLogger.getInstance(DefaultAcpAgent::class.java)

  /** The resolved dialect for this agent. */
  override val dialect: AcpDialect = AcpDialects.resolve(agentId)

  protected val _state = MutableStateFlow<AcpAgentState>(AcpAgentState.Starting)
  override val state: StateFlow<AcpAgentState> = _state.asStateFlow()

  /** Serializes lazy process launch and disposal. */
  private val connectionMutex = Mutex()

  /** The connection to the launched agent process, or null if there is none. */
  @Volatile private var connection: AgentConnection? = null

  /** Serializes authentication and logout. */
  private val authMutex = Mutex()

  /** The authentication job currently in flight, if any. */
  @Volatile private var inFlightAuthJob: Job? = null

  /** The authentication job cancelled through [cancelAuth], if any. */
  @Volatile private var userCancelledAuthJob: Job? = null

  /** The configuration of the live connection, or null if there is no connection. */
  private val config: AcpAgentConfig?
    get() = connection?.config

  /** The agent info of the live connection, or null if there is none. */
  private val agentInfo: AgentInfo?
    get() = connection?.agentInfo

  /**
   * False when there is no connection or it has not reported agent info.
   */
  override val isAuthAdvertised: Boolean
    get() = connection?.let { it.agentInfo != null && it.authHandler.isAuthAdvertised(it.agentInfo) } ?: false

  override val supportsLogout: Boolean
    get() = connection?.let { it.agentInfo != null && it.authHandler.isLogoutSupported(it.agentInfo) } ?: false

  /**
   * Null when the connection is not alive, even though it may not have been disposed yet.
   */
  override val connectionId: String?
    get() = connection?.takeIf { it.isAlive() }?.id

  override suspend fun connect(): AgentInfo? {
    // A freshly launched connection is not checked for agent info before it is returned. If it has
    // none, that surfaces here as an IllegalStateException.
    val connection = getOrCreateConnection() ?: return null
    return connection.agentInfo
        ?: error("ACP agent '$agentId' connected without reporting its agent info")
  }

  /**
   * Sets Disconnected even when there was no connection.
   */
  override suspend fun disconnect() = connectionMutex.withLock {
    disposeConnection()
    _state.value = AcpAgentState.Disconnected
  }

  override suspend fun reconnect(): Boolean = scope.async { relaunchIfRunning() }.await()

  /** Tears down and relaunches the agent process if one is running. */
  private suspend fun relaunchIfRunning(): Boolean =
      try {
        connectionMutex.withLock {
          // Returns false without launching when nothing is running, so reconnect never starts an
          // agent that was not started.
          if (connection == null) return@withLock false
          disposeConnection()
          _state.value = AcpAgentState.Starting
          launchProcess()
          _state.value = AcpAgentState.OnlyConnected
          true
        }
      } catch (e: CancellationException) {
        throw e
      } catch (t: Throwable) {
        // processError records auth failures in state; only other failures are logged here.
        if (processError(t) == null) {
          logger.warn("Failed to reconnect ACP agent '$agentId'", t)
        }
        false
      }

  /**
   * Returns the current [AgentConnection], launching one if necessary.
   *
   * Safe for concurrent use: callers are serialized through [connectionMutex]. Returns null if the
   * agent requires authentication (recorded in [state]); other failures are rethrown.
   */
  private suspend fun getOrCreateConnection(): AgentConnection? =
      try {
        connectionMutex.withLock {
          // A live connection that has not yet reported agent info is not reused; it is disposed
          // and a new process is launched.
          var connection = connection?.takeIf { it.isUsable() }
          if (connection == null) {
            // Only Disconnected is reset to Starting. NeedsAuth and Authenticating are left as
            // they are while relaunching.
            _state.update {
              // Start over from a disconnected state.
              if (it is AcpAgentState.Disconnected) AcpAgentState.Starting else it
            }
            disposeConnection()
            connection = launchProcess()
          }
          // Only Starting and Disconnected move up to OnlyConnected. Ready, NeedsAuth and
          // Authenticating are never downgraded here.
          _state.update {
            if (it is AcpAgentState.Starting || it is AcpAgentState.Disconnected)
                AcpAgentState.OnlyConnected
            else it
          }
          connection
        }
      } catch (e: CancellationException) {
        throw e
      } catch (t: Throwable) {
        // Auth failures are recorded in state and turned into null; all other failures are
        // rethrown from handleAuthFailureOrRethrow.
        handleAuthFailureOrRethrow(t)
        null
      }

  /**
   * Launches the agent process and adopts it as the live [connection].
   *
   * Must be called while holding [connectionMutex].
   */
  private suspend fun launchProcess(): AgentConnection {
    // isLocked only shows that some coroutine holds the mutex, not that the caller does.
    check(connectionMutex.isLocked) {
      "The agent must only be launched while holding connectionMutex."
    }
    try {
      val connection = processManager.launchConnection(agentId)
      // connection is assigned only after a successful launch. On failure it stays null, because
      // the caller disposed the old one first.
      this.connection = connection
      return connection
    } catch (e: CancellationException) {
      // Roll back the eager Starting write so the agent doesn't strand in Starting with no
      // connection attempt in flight. Only reset if the state actually is Starting.
      _state.update {
        if (it is AcpAgentState.Starting) AcpAgentState.Disconnected else it
      }
      throw e
    }
  }

  /**
   * Disposes the live connection, if any.
   *
   * Must be called while holding [connectionMutex].
   */
  private fun disposeConnection() {
    check(connectionMutex.isLocked) {
      "The connection must only be disposed while holding connectionMutex."
    }
    val toDispose = connection ?: return
    // The field is cleared before disposal, so readers of the volatile field never get a
    // connection that is being disposed.
    connection = null
    Disposer.dispose(toDispose)
  }

  // A live connection is only usable once it has reported its agent info.
  private fun AgentConnection.isUsable() = isAlive() && agentInfo != null

  override suspend fun getAuthMethods(): List<AuthMethodOption> =
      try {
        // EnvVarAuth is left out of this list, unlike authMethodOptions(), which keeps it.
        val connection = getOrCreateConnection() ?: return emptyList()
        offeredAuthMethods(connection)
            .filterNot { it.isEnvVarAuth }
            .map { it.toOption(dialect) }
      } catch (e: CancellationException) {
        throw e
      } catch (t: Throwable) {
        logger.warn("Failed to discover the auth methods of ACP agent '$agentId'", t)
        emptyList()
      }

  /** The auth methods [connection] offers, harmonized by [dialect]. */
  private fun offeredAuthMethods(connection: AgentConnection?): List<AuthMethod> =
      dialect.authMethods(connection?.let { it.authHandler.getAuthMethods(it.agentInfo) })

  /**
   * Starts a cancellable authentication job and waits for it. Concurrent calls are serialized on
   * [authMutex].
   */
  override suspend fun authenticate(methodId: String?) {
    // The job starts lazily so that it is recorded in inFlightAuthJob, with its completion hook
    // registered, before any of its body runs; await() starts it. Running it in the agent's scope
    // keeps it from being a child of the caller.
    val authJob = scope.async(start = CoroutineStart.LAZY) { runAuthentication(methodId) }
    inFlightAuthJob = authJob
    authJob.invokeOnCompletion {
      // Fields are compared by identity so that an older job finishing late never clears the
      // fields of a newer job.
      if (inFlightAuthJob === authJob) inFlightAuthJob = null
      if (userCancelledAuthJob === authJob) userCancelledAuthJob = null
    }
    authJob.await()
  }

  /** Runs the real authentication, serialized on [authMutex], publishing [state]. */
  private suspend fun runAuthentication(methodId: String?) {
    authMutex.withLock {
      _state.value = AcpAgentState.Authenticating(methodId)
      var selectedMethodId: String? = methodId
      var result: AuthResult? = null
      try {
        val connection = getOrCreateConnection()
        if (connection == null) {
          // The agent's state was already published by processError.
          result = AuthResult.Failed(
              methodId,
              AuthResult.AuthFailure.GenericError(AcpFailure.AuthRequired(null)),
          )
        } else {
          val resolved = resolveAuthMethod(
              connection,
              methodId,
              getConfiguredAuthMethod(),
          )
          selectedMethodId = resolved.id.value
          result = signIn(connection, resolved)
        }
      } catch (e: CancellationException) {
        // Only a cancellation requested through cancelAuth (matched by Job identity) is reported
        // as cancelled.
        val isUserCancelledJob = userCancelledAuthJob === currentCoroutineContext()[Job]
        // Don't strand the state in Starting or Authenticating.
        if (_state.value is AcpAgentState.Starting || _state.value is AcpAgentState.Authenticating) {
          val manualOptions = authMethodOptions()
          _state.value = AcpAgentState.NeedsAuth(manualOptions)
        }
        if (isUserCancelledJob) {
          reportAuthResult(AuthResult.Cancelled(selectedMethodId))
        }
        throw e
      } catch (t: Throwable) {
        // Publish the failure so the UI can surface it.
        logger.warn("Failed to authenticate ACP agent '$agentId'", t)
        val manualOptions = authMethodOptions()
        val msg = maybeFormatAuthError(t) ?: formatAcpError(agentId.value, t)
        _state.value = AcpAgentState.NeedsAuth(manualOptions, msg)
        // Classify the failure by dialect, without the agent-provided message.
        result = AuthResult.Failed(
            selectedMethodId,
            AuthResult.AuthFailure.GenericError(dialect.classify(t)),
        )
      }
      // result stays null for env-var auth when no secret is missing, so nothing is reported for
      // that case.
      result?.let(::reportAuthResult)
    }
  }

  /**
   * Signs in with [resolved] and waits for completion.
   *
   * Env-var auth is configured in settings instead: the settings are shown and the result is a
   * failure when secrets are missing, or null otherwise.
   *
   * Upon success, sets state to [AcpAgentState.Ready] with the user tier when present in the
   * authenticate response.
   */
  private suspend fun signIn(connection: AgentConnection, resolved: AuthMethod): AuthResult? {
    check(authMutex.isLocked) { "signIn must only be called while holding authMutex." }
    val methodId = resolved.id.value
    logger.info("Authenticating ACP agent $agentId (v${agentInfo?.protocolVersion}) " +
        "with auth method: $resolved")

    // EnvVar auth requires configured credentials up front.
    if (resolved.isEnvVarAuth) {
      // Name the missing secret vars, or else the vars the auth method declares.
      val missing = findMissingApiKeyEnvVars()
      // For example, with missing = [] and declared vars [KEY_A, KEY_B], the message names "KEY_A
      // or KEY_B". With no declared vars either, the message is null.
      val requiredVars = missing.ifEmpty { resolved.vars.map { it.name } }
      val message = requiredVars.takeIf { it.isNotEmpty() }?.let {
        AcpHostBundle.message(
            "acp.auth.configure.apikey.message",
            agentId,
            it.joinToString(" or "),
        )
      }
      // NeedsAuth is published even when no secret is missing, because env-var auth is completed
      // in settings.
      _state.value = AcpAgentState.NeedsAuth(authMethodOptions(), message)
      AcpSettingsNavigator.getInstance()?.show(null, agentId, true)

      // When no secret is missing, the settings are still shown, but null is returned and no
      // success is recorded.
      return if (missing.any()) AuthResult.Failed(methodId, AuthResult.AuthFailure.MissingSecret) else null
    }

    val missingApiKey = if (dialect.needsSecret(resolved)) findMissingApiKeyEnvVars() else emptyList()
    if (missingApiKey.any()) {
      val message = AcpHostBundle.message(
          "acp.auth.configure.apikey.message",
          agentId,
          missingApiKey.joinToString(" or "),
      )
      _state.value = AcpAgentState.NeedsAuth(authMethodOptions(), message)
      AcpSettingsNavigator.getInstance()?.show(null, agentId, true)
      return AuthResult.Failed(methodId, AuthResult.AuthFailure.MissingSecret)
    }

    _state.value = AcpAgentState.Authenticating(methodId)
    val loginResponse = if (resolved.isTerminalAuth) {
      // A terminal auth method runs a command defined by the agent; the agent is reconnected
      // afterwards.
      processManager.runTerminalAuth(agentId, connection.config, resolved)
      // reconnect() takes only connectionMutex, so calling it while authMutex is held does not
      // block on the auth lock.
      if (!reconnect()) return AuthResult.Failed(methodId, AuthResult.AuthFailure.ReconnectFailed)
      null
    } else {
      connection.authHandler.login(connection.client, AuthMethodId(methodId))
    }
    // If cancelled mid-auth, never record success.
    currentCoroutineContext().ensureActive()
    // After terminal auth, reconnect() has replaced the connection, so this reads the config of
    // the new connection.
    persistAuthMethod(methodId, this.config)
    logger.info("Authentication completed for $agentId: $resolved")

    // Terminal auth gives no login response, so the result is a default AccountInfo with no tier.
    val authResponse = dialect.normalizeUserTier((loginResponse as? AcpWithMeta)?._meta)
        ?.let { AcpAgentState.Ready.AccountInfo(it) } ?: AcpAgentState.Ready.AccountInfo()
    _state.value = AcpAgentState.Ready(authResponse)
    return AuthResult.Success(methodId)
  }

  /** Reports an auth outcome to telemetry, if a reporter is registered. */
  private fun reportAuthResult(result: AuthResult) {
    // Only the first registered reporter receives the event; with none, the result is dropped.
    val reporter = StudioBotAuthTelemetryReporter.firstOrNull()
    reporter?.logEvent(AcpAuthTelemetry.completedEvent(result, agentId))
  }

  /**
   * Cancels the in-flight auth job, if any, and marks the auth state as cancelled. Does nothing
   * once the agent is Ready.
   */
  override fun cancelAuth() {
    // Do not change the state once authentication has succeeded.
    if (_state.value is AcpAgentState.Ready) return

    // The job is recorded as user-cancelled before cancel() is called, so the catch in
    // runAuthentication sees the match and reports the outcome as Cancelled.
    inFlightAuthJob?.also {
      userCancelledAuthJob = it
      inFlightAuthJob = null
    }?.cancel()
    _state.update {
      when (it) {
        is AcpAgentState.Authenticating -> AcpAgentState.NeedsAuth(authMethodOptions(), isCancelled = true)
        is AcpAgentState.NeedsAuth -> it.copy(isCancelled = true)
        else -> it
      }
    }
  }

  /**
   * Revokes authentication for this agent.
   *
   * Clears the persisted auth method and, if there is a live connection, logs out through
   * [AcpAuthHandler.logout]. Always stops the running process and deletes the dialect's stored
   * credentials.
   */
  override suspend fun logout(): LogoutResponse? {
    // Cancel any in-flight auth job before logging out.
    inFlightAuthJob?.cancel()
    inFlightAuthJob = null

    // Lock order is authMutex, then connectionMutex, here and in runAuthentication through
    // getOrCreateConnection. Taking them in the opposite order elsewhere could deadlock.
    return authMutex.withLock {
      val options = authMethodOptions()
      clearPersistedAuthMethod()
      // NeedsAuth is published before contacting the agent, so the state is already signed out
      // even if the logout call fails.
      _state.value = AcpAgentState.NeedsAuth(options)

      val liveConnection = connection
      if (liveConnection == null) {
        // With no live connection there is nothing to log out of, but the process is still stopped
        // and credentials deleted; null is returned.
        return@withLock stopProcessAndDeleteCredentials().let { null }
      }

      logger.info("Logging out ACP agent $agentId (v${agentInfo?.protocolVersion})")
      val response: LogoutResponse?
      try {
        response = liveConnection.authHandler.logout(liveConnection.client)
      } finally {
        // Clean up even if the logout failed or was cancelled.
        withContext(NonCancellable) {
          stopProcessAndDeleteCredentials()
        }
      }

      logger.info("Logout completed for $agentId: $response")
      response
    }
  }

  /** Stops the process and deletes the dialect's persisted credentials. */
  private suspend fun stopProcessAndDeleteCredentials() = connectionMutex.withLock {
    disposeConnection()
    runDialectLogout()
  }

  /** The current auth methods offered by this agent, mapped to options for display. */
  private fun authMethodOptions(): List<AuthMethodOption> =
      offeredAuthMethods(connection).map { it.toOption(dialect) }

  /**
   * Maps the user's selected/requested auth method to the ACP-advertised [AuthMethod] to use for
   * [AcpAuthHandler.login].
   */
  private fun resolveAuthMethod(
      connection: AgentConnection,
      requestedMethodId: String?,
      configuredMethodId: String?,
  ): AuthMethod {
    if (!connection.authHandler.isAuthAdvertised(connection.agentInfo)) {
      // The agent advertises no auth methods: fall back to an agent auth with the requested or
      // configured id.
      val id = requestedMethodId
          ?: configuredMethodId
          ?: throw UnsupportedAuthMethodException(
              "Agent $agentId does not support or declare any authentication methods.",
          )
      // With nothing advertised, the id is used as both the method id and its name. A requested id
      // takes precedence over the configured one.
      return AuthMethod.AgentAuth(AuthMethodId(id), id)
    }

    val available = offeredAuthMethods(connection)
    if (requestedMethodId != null) {
      // An explicitly requested id must resolve or the call fails. Only a configured id goes
      // through selectAuthMethod.
      return dialect.resolveAuthMethod(requestedMethodId, available)
          ?: throw UnsupportedAuthMethodException(
              "Requested auth method '$requestedMethodId' is not supported by agent $agentId. " +
                  "Available methods: ${available.map { it.id.value }}",
          )
    }
    return selectAuthMethod(dialect, configuredMethodId, available)
        ?: throw UnsupportedAuthMethodException(
            "Agent $agentId does not support or declare any authentication methods.",
        )
  }

  /** Returns the persisted auth method for this agent, or null if it cannot be read. */
  private fun getConfiguredAuthMethod(): String? =
      runCatching {
            findServerConfig(LocalAcpServerRegistry.getInstance().readConfigSync(), agentId)
                ?.authMethod
          }
          .getOrNull()

  /**
   * The agent's suggested env vars that are marked as secrets, or empty if any secret is
   * configured.
   */
  private suspend fun findMissingApiKeyEnvVars(): List<String> {
    val configurableEnvVars = getSuggestedEnvVars(agentId).filter { isSecretEnvVar(it) }

    // Prefer the live local config; otherwise read the registry.
    val fileServerConfig = config as? LocalAcpAgentConfig
    val agentConfig: AcpAgentConfig? =
        fileServerConfig
            ?: try {
              // A failed registry read is treated as having no config, so every suggested secret
              // var is reported as missing.
              findServerConfig(LocalAcpServerRegistry.getInstance().readConfig(), agentId)
            } catch (e: CancellationException) {
              throw e
            } catch (e: Exception) {
              null
            }
    val localConfigEnv = agentConfig?.env

    // A literal value counts only when it is non-blank and not a vault reference. A vault
    // reference counts only when the secret service has a secret stored.
    val hasConfiguredVar =
        configurableEnvVars.any { variable ->
          localConfigEnv?.get(variable)?.takeUnless { AcpSecretResolver.isVaultRef(it) }?.isNotBlank() ==
              true || AcpSecretService.getInstance().hasSecret(agentId, variable)
        }
    if (hasConfiguredVar) return emptyList()

    // This also accepts secret entries in the config that are not among the suggested vars.
    val hasConfigEntry =
        localConfigEnv?.any { (variable, value) ->
          isSecretEnvVar(variable) &&
              (value.takeUnless { AcpSecretResolver.isVaultRef(it) }?.isNotBlank() == true ||
                  AcpSecretService.getInstance().hasSecret(agentId, variable))
        } ?: false
    if (hasConfigEntry) return emptyList()

    // No secret is configured, so report the suggested secret env vars.
    return configurableEnvVars
  }

  /** Persists the successfully authenticated auth method for this agent. */
  private suspend fun persistAuthMethod(methodId: String, fallbackConfig: AcpAgentConfig?) {
    try {
      withContext(Dispatchers.IO) {
        val registry = LocalAcpServerRegistry.getInstance()
        val config = registry.readConfig()
        val serverConfig =
            config.agentServers[agentId] ?: fallbackConfig ?: LocalAcpAgentConfig()
        // The registry is written only when the stored method differs.
        if (serverConfig.authMethod != methodId) {
          registry.writeConfigSync(
              config.copy(config.agentServers + (agentId to serverConfig.withAuthMethod(methodId)))
          )
        }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      logger.warn("Failed to persist authenticated auth method for $agentId", t)
    }
  }

  /** Clears the persisted auth method for this agent. */
  private suspend fun clearPersistedAuthMethod() {
    try {
      withContext(Dispatchers.IO) {
        val registry = LocalAcpServerRegistry.getInstance()
        val config = registry.readConfig()
        val serverConfig = config.agentServers[agentId]
        // Nothing is written when there is no entry or no stored method.
        if (serverConfig != null && serverConfig.authMethod != null) {
          registry.writeConfigSync(
              config.copy(config.agentServers + (agentId to serverConfig.withAuthMethod(null)))
          )
        }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      logger.warn("Failed to clear persisted auth method during logout for $agentId", t)
    }
  }

  /** Runs the dialect's credential cleanup on logout. */
  private suspend fun runDialectLogout() {
    val configEnv =
        runCatching {
              findServerConfig(LocalAcpServerRegistry.getInstance().readConfig(), agentId)
                  ?.env
            }
            .getOrNull()
            .orEmpty()
    withContext(Dispatchers.IO) {
      try {
        dialect.onLogout(configEnv)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        // Cleanup failures are only logged, so logout still completes.
        logger.debug("Dialect logout cleanup failed for $agentId", e)
      }
    }
  }

  override suspend fun newSession(
      params: SessionCreationParameters,
      operations: ClientSessionOperations,
      mcpAuthToken: String,
  ): ConnectedClientSession? = openOnConnection(null, params, operations, mcpAuthToken)

  override suspend fun loadSession(
      sessionId: String,
      params: SessionCreationParameters,
      operations: ClientSessionOperations,
      mcpAuthToken: String,
  ): ConnectedClientSession? = openOnConnection(sessionId, params, operations, mcpAuthToken)

  /**
   * Connects (launching lazily), opens or resumes a session on the connection, promotes [state]
   * to `Ready`, and returns the session.
   *
   * Returns null if the agent requires authentication; other failures are rethrown.
   */
  private suspend fun openOnConnection(
      sessionId: String?,
      params: SessionCreationParameters,
      operations: ClientSessionOperations,
      mcpAuthToken: String,
  ): ConnectedClientSession? {
    val connection = getOrCreateConnection() ?: return null
    var acpResponse: AcpCreatedSessionResponse? = null
    val session: ClientSession =
        try {
          val opened = if (sessionId != null) {
            // Resuming an existing ACP session by ID requires the loadSession capability.
            resumeSession(connection, sessionId, params, operations) { acpResponse = it }
          } else {
            connection.client.newSession(params) { _, response ->
              acpResponse = response
              operations
            }
          }
          // A connection that died while the session was opening is treated as a failure, not
          // returned.
          if (!connection.isAlive()) {
            throw IllegalStateException(AcpHostBundle.message("acp.session.connection.lost"))
          }
          opened
        } catch (e: CancellationException) {
          throw e
        } catch (t: Throwable) {
          handleAuthFailureOrRethrow(t)
          return null
        }
    val userTier = dialect.normalizeUserTier(acpResponse?._meta)
    // Promote the state to Ready once a session is open, refreshing the user tier if already Ready.
    _state.update { state ->
      when (state) {
        is AcpAgentState.Starting,
        is AcpAgentState.OnlyConnected,
        is AcpAgentState.NeedsAuth,
        is AcpAgentState.Disconnected ->
            AcpAgentState.Ready(AcpAgentState.Ready.AccountInfo(userTier))
        is AcpAgentState.Ready ->
            if (userTier != null) state.copy(AcpAgentState.Ready.AccountInfo(userTier))
            else state
        // Authentication is in progress; leave the state to it.
        else -> state
      }
    }

    return ConnectedClientSession(session, connection.id, mcpAuthToken)
  }

  /**
   * Resumes an existing ACP session via `session/load`, passing the resume response to
   * [onResponse] so the caller can normalize the user tier.
   */
  private suspend fun resumeSession(
      connection: AgentConnection,
      acpSessionId: String,
      params: SessionCreationParameters,
      operations: ClientSessionOperations,
      onResponse: (AcpCreatedSessionResponse) -> Unit = {},
  ): ClientSession {
    // session/load is sent only when the agent declared the loadSession capability.
    if (connection.agentInfo?.capabilities?.loadSession != true) {
      throw IllegalStateException(AcpHostBundle.message("acp.session.resume.unsupported"))
    }
    try {
      return connection.client.loadSession(
          SessionId(acpSessionId),
          params,
          { _, response ->
            onResponse(response)
            operations
          },
      )
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      // Auth failures are rethrown unwrapped. maybeFormatAuthError checks whether the top-level
      // throwable is a JsonRpcException, so wrapping it would stop it being recognised as an auth
      // failure.
      if (maybeFormatAuthError(t) != null) {
        throw t
      }
      throw IllegalStateException(
          AcpHostBundle.message("acp.session.resume.failed", extractErrorMessage(t)),
          t,
      )
    }
  }

  /**
   * Records an auth failure in [state] and returns; any other failure is logged and rethrown.
   */
  private fun handleAuthFailureOrRethrow(throwable: Throwable) {
    if (processError(throwable) != null) return
    logger.warn("Failed to reach ACP agent '$agentId'", throwable)
    throw throwable
  }

  /**
   * Records [e] in [state]. An auth failure moves the state to [AcpAgentState.NeedsAuth] and its
   * message is returned. Otherwise, if the connection is gone, the state moves to
   * [AcpAgentState.Disconnected] unless it already is NeedsAuth, and null is returned.
   */
  override fun processError(e: Throwable): String? {
    val authError = maybeFormatAuthError(e)
    if (authError != null) {
      _state.value = AcpAgentState.NeedsAuth(authMethodOptions(), authError)
      return authError
    }

    val liveConnection = connection
    if (liveConnection == null || !liveConnection.isAlive()) {
      // NeedsAuth is not overwritten by Disconnected, so the prompt to sign in survives a dropped
      // process.
      _state.update { current ->
        if (current is AcpAgentState.NeedsAuth) current else AcpAgentState.Disconnected
      }
    }
    return null
  }

  /**
   * Returns a message for [throwable] if it signals that the agent requires authentication, or
   * `null` otherwise.
   */
  private fun maybeFormatAuthError(throwable: Throwable): String? {
    // A failure the dialect classifies as auth-required.
    val normalizedFailure = dialect.classify(throwable)
    if (normalizedFailure is AcpFailure.AuthRequired) {
      // The agent's own message is preferred; the bundle message is used only when it gives none.
      return normalizedFailure.agentMessage
          ?: AcpHostBundle.message("acp.auth.required.message", agentId)
    }
    // Errors with code -32002 anywhere in the cause chain are not treated as auth failures.
    val cause = generateSequence(throwable) { it.cause }
    // This check runs before the message matching below. It applies to the whole cause chain, so a
    // wrapped -32002 also yields null.
    if (cause.any { it is JsonRpcException && it.code == JSON_RPC_RESOURCE_NOT_FOUND }) return null
    // If the agent advertises auth and is not yet ready, treat protocol failures as a need to
    // authenticate.
    val isJsonRpcFailure =
        throwable is JsonRpcException ||
            throwable.message?.contains("$JSON_RPC_SERVER_ERROR") == true ||
            throwable.message?.contains("$JSON_RPC_INTERNAL_ERROR") == true
    // Protocol failures count as auth-required only while auth is advertised and the state is not
    // Ready. Once Ready, the same errors are not classified as auth errors.
    if (isAuthAdvertised && !state.value.isReady && isJsonRpcFailure) {
      val detail = extractErrorMessage(throwable)
          .takeUnless { it.isBlank() || it.contains("Internal error", ignoreCase = true) }
      return detail ?: AcpHostBundle.message("acp.auth.required.message", agentId)
    }
    return null
  }

  @VisibleForTesting
  internal fun setConnectionForTesting(connection: AgentConnection?) {
    this.connection = connection
  }

  /** Auth op completion result, reported to auth telemetry. */
  sealed interface AuthResult {
    val methodId: String?

    /** Auth op succeeded, along with the auth method ID. */
    data class Success(override val methodId: String?) : AuthResult

    /** Auth op cancelled, along with the auth method ID, if any. */
    data class Cancelled(override val methodId: String?) : AuthResult

    /** Auth op failed, with the kind of failure. */
    data class Failed(
        override val methodId: String?,
        val failure: AuthFailure,
    ) : AuthResult

    sealed interface AuthFailure {
      /** Generic error case, not containing the error message. */
      data class GenericError(val failure: AcpFailure) : AuthFailure

      /** The auth failure was due to a missing secret. */
      data object MissingSecret : AuthFailure

      /** Reconnecting after terminal auth failed. */
      data object ReconnectFailed : AuthFailure
    }
  }
}
