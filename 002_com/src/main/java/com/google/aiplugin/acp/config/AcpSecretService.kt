package com.google.aiplugin.acp.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions
import java.util.Properties

/**
 * Secrets of ACP agents (API keys and tokens from their env), per agent and key, kept out of the agents config
 * in a file readable by the owner only.
 */
class AcpSecretService(
  private val file: Path = Path.of(PathManager.getConfigPath(), "acp-secrets.properties"),
) {
  private val lock = Any()

  private fun name(agentId: AcpAgentId, key: String) = "${agentId.value}/$key"

  private fun load(): Properties = Properties().also { props ->
    if (Files.isRegularFile(file)) Files.newBufferedReader(file).use { props.load(it) }
  }

  fun getSecret(agentId: AcpAgentId, key: String): String? = synchronized(lock) { load().getProperty(name(agentId, key)) }

  fun hasSecret(agentId: AcpAgentId, key: String): Boolean = !getSecret(agentId, key).isNullOrEmpty()

  /** Stores [value] for [agentId]'s [key]; null removes it. */
  fun setSecret(agentId: AcpAgentId, key: String, value: String?) {
    synchronized(lock) {
      val props = load()
      if (value == null) {
        if (props.remove(name(agentId, key)) == null) return
      } else {
        props.setProperty(name(agentId, key), value)
      }
      Files.createDirectories(file.toAbsolutePath().parent)
      if (!Files.exists(file)) {
        Files.createFile(file)
        runCatching { Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------")) }
      }
      Files.newBufferedWriter(file).use { props.store(it, null) }
    }
  }

  companion object {
    fun getInstance(): AcpSecretService =
      ApplicationManager.getApplication().getService(AcpSecretService::class.java)
  }
}
