package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.common.ClientSessionOperations
import com.agentclientprotocol.model.PermissionOption
import com.agentclientprotocol.model.RequestPermissionOutcome
import com.agentclientprotocol.model.RequestPermissionResponse
import com.agentclientprotocol.model.SessionUpdate
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.LocalAcpAgentConfig
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.serialization.json.JsonElement

/** Configs that start the stand-in ACP agent program (stubs' `acpagent`) as a separate JVM. */
object StandInAgent {
  val ID = AcpAgentId("scripted")

  private val hostDirProperties = listOf("idea.config.path", "idea.system.path")
  private val setHostDirProperties = mutableListOf<String>()

  /** Points the host's config and system folders at temporary ones, unless a run set them. */
  fun useTemporaryHostDirs() {
    for (property in hostDirProperties) {
      if (System.getProperty(property) == null) {
        System.setProperty(property, Files.createTempDirectory("acp-host").toString())
        setHostDirProperties += property
      }
    }
  }

  /** Clears what [useTemporaryHostDirs] set. */
  fun restoreHostDirs() {
    setHostDirProperties.forEach { System.clearProperty(it) }
    setHostDirProperties.clear()
  }

  private val classPath: String =
    System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")

  /** The class path goes in an argument file, so the agent's command line stays short enough to be read back. */
  private val classPathArgFile: Path =
    Files.createTempFile("acp-agent", ".args").also { it.toFile().deleteOnExit(); Files.writeString(it, "-cp \"$classPath\"\n") }

  val javaCommand: List<String> =
    listOf(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "@$classPathArgFile", "acpagent.ScriptedAcpAgentKt")

  /** Writes [replies] as a script for the agent (one text reply each). */
  fun script(dir: Path, vararg replies: String): Path =
    dir.resolve("agent-script.txt").also { Files.writeString(it, replies.joinToString("\n") { r -> "@@@ text\n$r" }) }

  /** A config running the agent on a script of [replies] in [dir] (the script path is its argument). */
  fun config(dir: Path, vararg replies: String): LocalAcpAgentConfig =
    LocalAcpAgentConfig(javaCommand.first(), javaCommand.drop(1) + script(dir, *replies).toString())

  /** Operations of a session that asks nothing of the IDE. */
  val noOperations = object : ClientSessionOperations {
    override suspend fun requestPermissions(toolCall: SessionUpdate.ToolCallUpdate, permissions: List<PermissionOption>, _meta: JsonElement?) =
      RequestPermissionResponse(RequestPermissionOutcome.Cancelled)

    override suspend fun notify(notification: SessionUpdate, _meta: JsonElement?) {}
  }

  /** Stand-in agent processes of this JVM running on the script in [dir]. */
  fun runningAgents(dir: Path): List<ProcessHandle> =
    ProcessHandle.current().descendants().filter { p ->
      p.isAlive && p.info().arguments().map { dir.resolve("agent-script.txt").toString() in it }.orElse(false)
    }.toList()

  /** A shell script that runs the agent, for archives in the registry catalogue. */
  fun launcherScript(scriptFile: Path): String =
    "#!/bin/sh\nexec " + (javaCommand + scriptFile.toString()).joinToString(" ") { "'$it'" } + "\n"
}
