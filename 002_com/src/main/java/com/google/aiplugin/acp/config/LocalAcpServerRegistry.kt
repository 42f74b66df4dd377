package com.google.aiplugin.acp.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * The agents config file (`acp.json` in the IDE's config directory): reads it, writes it with the secrets
 * moved to [AcpSecretService], and broadcasts every write on [configUpdates].
 */
class LocalAcpServerRegistry(
  private val configFile: Path = Path.of(PathManager.getConfigPath(), CONFIG_FILE_NAME),
  private val secretService: () -> AcpSecretService = { AcpSecretService.getInstance() },
) {
  private val updates = MutableSharedFlow<AcpServers>(extraBufferCapacity = 64)

  /** Emits the config after each write through this registry. */
  val configUpdates: SharedFlow<AcpServers> = updates.asSharedFlow()

  private val lock = Any()

  /** The file's text, or `{}` when there is no file yet. */
  fun readConfigText(): String =
    if (Files.isRegularFile(configFile)) Files.readString(configFile) else "{}"

  /** Parses the file; throws when it holds invalid JSON, so a caller never writes a file back over it. */
  fun readConfigSync(): AcpServers {
    val text = readConfigText()
    return if (text.isBlank()) AcpServers() else lenientJson.decodeFromString(AcpServers.serializer(), text)
  }

  suspend fun readConfig(): AcpServers = withContext(Dispatchers.IO) { readConfigSync() }

  /**
   * Writes [config] and returns what was written: literal values of secret env vars are stored in the
   * [AcpSecretService] and replaced by vault references.
   */
  fun writeConfigSync(config: AcpServers): AcpServers {
    val sanitized = synchronized(lock) {
      val sanitized = sanitize(config)
      Files.createDirectories(configFile.toAbsolutePath().parent)
      val tmp = configFile.resolveSibling("${configFile.fileName}.tmp")
      Files.writeString(tmp, prettyJson.encodeToString(AcpServers.serializer(), sanitized))
      Files.move(tmp, configFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
      sanitized
    }
    updates.tryEmit(sanitized)
    return sanitized
  }

  /** Adds or replaces the entry of [agentId] in the file. */
  suspend fun installAgent(agentId: AcpAgentId, config: AcpAgentConfig) {
    withContext(Dispatchers.IO) {
      synchronized(lock) {
        val current = readConfigSync()
        writeConfigSync(current.copy(agentServers = current.agentServers + (agentId to config)))
      }
    }
  }

  /** True when [agentId] has an entry in the file or files installed on disk. */
  fun canUninstall(agentId: AcpAgentId): Boolean =
    runCatching { agentId in readConfigSync().agentServers }.getOrDefault(false) ||
      AcpAgentInstaller.isInstalled(agentId)

  private fun sanitize(config: AcpServers): AcpServers =
    config.copy(agentServers = config.agentServers.mapValues { (agentId, agentConfig) ->
      if (agentConfig !is LocalAcpAgentConfig) return@mapValues agentConfig
      val env = agentConfig.env.mapValues { (key, value) ->
        if (isSecretEnvVar(key) && value.isNotBlank() && !AcpSecretResolver.isVaultRef(value)) {
          secretService().setSecret(agentId, key, value)
          AcpSecretResolver.vaultRef(key)
        } else {
          value
        }
      }
      agentConfig.copy(env = env)
    })

  companion object {
    const val CONFIG_FILE_NAME = "acp.json"

    /** Registry versions accepted by reconciliation in this IDE session, per agent. */
    val sessionReconciledRegistryVersions: MutableMap<AcpAgentId, String> = ConcurrentHashMap()

    val prettyJson = Json {
      prettyPrint = true
      encodeDefaults = false
      ignoreUnknownKeys = true
    }

    val lenientJson = Json {
      isLenient = true
      ignoreUnknownKeys = true
      allowTrailingComma = true
    }

    /** Parses config text; text that is no valid config gives an empty config. */
    fun parseConfig(text: String): AcpServers =
      if (text.isBlank()) AcpServers()
      else runCatching { lenientJson.decodeFromString(AcpServers.serializer(), text) }.getOrElse { AcpServers() }

    fun getInstance(): LocalAcpServerRegistry =
      ApplicationManager.getApplication().getService(LocalAcpServerRegistry::class.java)
  }
}
