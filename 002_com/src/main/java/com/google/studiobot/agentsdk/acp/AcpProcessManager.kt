package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.client.Client
import com.agentclientprotocol.client.ClientInfo
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.Implementation
import com.agentclientprotocol.model.terminalArgs
import com.agentclientprotocol.protocol.Protocol
import com.agentclientprotocol.transport.StdioTransport
import com.google.aiplugin.acp.config.AcpAgentConfig
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpSecretResolver
import com.google.aiplugin.acp.config.AcpSecretService
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import com.google.aiplugin.acp.config.LocalAcpServerRegistry
import com.google.aiplugin.acp.config.findServerConfig
import com.intellij.openapi.application.ApplicationManager
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.io.asSink
import kotlinx.io.asSource
import kotlinx.io.buffered

/**
 * Starts external ACP agents as processes from their entries in the agents config, speaks ACP to them over
 * stdio, and keeps one [AcpAgent] per agent id.
 */
class AcpProcessManager @JvmOverloads constructor(
  private val scope: CoroutineScope,
  private val registry: () -> LocalAcpServerRegistry = { LocalAcpServerRegistry.getInstance() },
  private val secrets: () -> AcpSecretService = { AcpSecretService.getInstance() },
) {
  private val logger = AcpLogger.getInstance(AcpProcessManager::class.java)
  private val agents = ConcurrentHashMap<AcpAgentId, AcpAgent>()

  /** The agent of [agentId]; created on first use, launched lazily. */
  fun getAgent(agentId: AcpAgentId): AcpAgent = agents.computeIfAbsent(agentId) { DefaultAcpAgent(it, this, scope) }

  /** Stops the process of [agentId], if any; the job completes once it is stopped. */
  fun disconnect(agentId: AcpAgentId): Job = scope.launch { agents[agentId]?.disconnect() }

  /**
   * Launches the configured command of [agentId] and performs the ACP handshake. Throws
   * [AgentNotConfiguredException] when the config has no command for it, [AgentNotInstalledException] when the
   * command is missing, [PrematureProcessExitException] when the process exits during the handshake and
   * [ProcessStartupException] for other failures (a timeout included).
   */
  suspend fun launchConnection(agentId: AcpAgentId): AgentConnection = withContext(Dispatchers.IO) {
    val config = findServerConfig(registry().readConfig(), agentId)
      ?: throw AgentNotConfiguredException("ACP agent '$agentId' is not configured")
    val command = commandLine(agentId, config, emptyList())
    val process = startProcess(agentId, command, config)
    val handler = AcpProcessHandler(process)
    val connectionScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("acp-$agentId"))
    connectionScope.launch {
      runInterruptible { process.errorStream.bufferedReader().forEachLine { logger.debug("[$agentId] $it") } }
    }
    val transport = StdioTransport(
      connectionScope,
      Dispatchers.IO,
      process.inputStream.asSource().buffered(),
      process.outputStream.asSink().buffered(),
      "acp-$agentId",
    )
    val protocol = Protocol(connectionScope, transport)
    val client = Client(protocol)
    try {
      protocol.start()
      val agentInfo = withTimeout(HANDSHAKE_TIMEOUT) {
        coroutineScope {
          val exit = async { monitorProcessExit(handler, agentId) }
          client.initialize(CLIENT_INFO).also { exit.cancel() }
        }
      }
      logger.info("Connected to ACP agent $agentId (protocol v${agentInfo.protocolVersion})")
      AgentConnection(
        UUID.randomUUID().toString(),
        agentId,
        config,
        client,
        agentInfo,
        AcpAuthHandler.forProtocolVersion(agentInfo.protocolVersion),
        handler,
        protocol,
        connectionScope,
      )
    } catch (t: Throwable) {
      runCatching { protocol.close() }
      handler.destroy()
      connectionScope.cancel()
      when (t) {
        is TimeoutCancellationException -> throw ProcessStartupException("ACP agent '$agentId' did not answer the handshake", t)
        is CancellationException, is AcpHostException -> throw t
        else -> throw ProcessStartupException("ACP agent '$agentId' failed to start: ${t.message}", t)
      }
    }
  }

  /**
   * Runs the sign-in command of a terminal auth [method]: the agent's command with the method's arguments. The
   * IDE's terminal is a host, so the command runs without one; a non-zero exit fails with [TerminalAuthException].
   */
  suspend fun runTerminalAuth(agentId: AcpAgentId, config: AcpAgentConfig, method: AuthMethod) {
    withContext(Dispatchers.IO) {
      val process = startProcess(agentId, commandLine(agentId, config, method.terminalArgs), config)
      val handler = AcpProcessHandler(process)
      try {
        // Both streams are drained while the command runs, so a full pipe cannot stall it and the timeout
        // applies; a read ended by killing the process ends quietly.
        launch {
          runInterruptible { runCatching { process.errorStream.bufferedReader().forEachLine { logger.debug("[$agentId] $it") } } }
        }
        val output = async { runInterruptible { runCatching { process.inputStream.bufferedReader().readText() }.getOrDefault("") } }
        val exited = runInterruptible { process.waitFor(TERMINAL_AUTH_TIMEOUT_MINUTES, TimeUnit.MINUTES) }
        if (!exited) handler.destroy()
        if (!exited || process.exitValue() != 0) {
          logger.warn("Terminal sign-in of $agentId failed: ${output.await()}")
          throw TerminalAuthException("Signing in to $agentId with ${method.name} failed")
        }
      } finally {
        // A cancelled sign-in stops its command; a finished one is left to its readers.
        if (process.isAlive) handler.destroy()
      }
    }
  }

  private fun commandLine(agentId: AcpAgentId, config: AcpAgentConfig, extraArgs: List<String>): List<String> {
    val local = config as LocalAcpAgentConfig
    val command = local.command?.takeIf { it.isNotBlank() }
      ?: throw AgentNotConfiguredException("ACP agent '$agentId' has no command")
    // A command given as a path must exist; a bare name is looked up on PATH when it starts.
    if (command.contains(File.separatorChar) && !File(command).exists()) throw AgentNotInstalledException(agentId)
    return listOf(command) + local.args + extraArgs
  }

  private fun startProcess(agentId: AcpAgentId, command: List<String>, config: AcpAgentConfig): Process {
    val builder = ProcessBuilder(command)
    builder.environment().putAll(AcpSecretResolver.resolveEnv(config.env, agentId, secrets()))
    return try {
      builder.start()
    } catch (e: IOException) {
      // The command was not found on PATH.
      if (e.message?.contains("error=2") == true) throw AgentNotInstalledException(agentId)
      throw ProcessStartupException("Could not start ACP agent '$agentId': ${e.message}", e)
    }
  }

  companion object {
    private val HANDSHAKE_TIMEOUT = 60.seconds
    private const val TERMINAL_AUTH_TIMEOUT_MINUTES = 10L

    private val CLIENT_INFO = ClientInfo(
      implementation = Implementation(name = "android-studio-ai-assistant", version = "1.0"),
    )

    fun getInstance(): AcpProcessManager =
      ApplicationManager.getApplication().getService(AcpProcessManager::class.java)
  }
}
