/*
 * Tests the whole life of an agent listed in a registry catalogue. A zip holding a launcher script
 * is written to a temporary folder and described in a catalogue JSON file. The agent is then
 * fetched through RemoteAcpRegistryService, installed through AcpAgentsModel, started through
 * AcpProcessManager and uninstalled. The companion's class-level hooks switch StandInAgent to
 * temporary host directories before the tests and restore them afterwards. The order matters: the
 * persisted config is loaded before the install, the install job is joined before the config is
 * read, and a session is opened before the state is checked.
 */
package com.google.aiplugin.acp.config

import com.agentclientprotocol.common.SessionCreationParameters
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.google.studiobot.agentsdk.acp.StandInAgent
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AcpAgentsModelInstallTest {
  @get:Rule val tmp = TemporaryFolder()

  companion object {
    @BeforeClass @JvmStatic fun hostDirs() = StandInAgent.useTemporaryHostDirs()
    @AfterClass @JvmStatic fun restoreHostDirs() = StandInAgent.restoreHostDirs()
  }

  @Test
  fun `an agent from the registry catalogue is downloaded, installed, reaches Ready and is uninstalled`() = runBlocking {
    val dir = tmp.root.toPath()
    val zip = dir.resolve("agent.zip")
    ZipOutputStream(Files.newOutputStream(zip)).use {
      it.putNextEntry(ZipEntry("agent.sh"))
      it.write(StandInAgent.launcherScript(StandInAgent.script(dir, "hi")).toByteArray())
    }
    // The catalogue lists one agent whose binary distribution is keyed by the current platform
    // key, with the zip's file URI as the archive and ./agent.sh as the command.
    val catalogue = """{"agents":[{"id":"scripted-installed","name":"Scripted","version":"1.0","distribution":
      {"binary":{"${AcpAgentInstaller.platformKey()}":{"archive":"${zip.toUri()}","cmd":"./agent.sh"}}}}]}"""
    val registryFile = Files.writeString(dir.resolve(RemoteAcpRegistryService.CATALOGUE_FILE_NAME), catalogue)
    // The cast fails unless fetchAgents returns Success for the filter "Scripted", and single()
    // fails unless exactly one agent matches.
    val entry = (RemoteAcpRegistryService(registryFile).fetchAgents("Scripted") as RemoteAcpRegistryService.FetchResult.Success).agents.single()

    val model = AcpAgentsModel(uiContext = Dispatchers.Default, externalInstallService = null)
    model.loadPersistedConfigAsync().join()
    model.installServer(entry)
    // installServer leaves its work in lastInstallJob; joining it first makes the config and
    // version checks see the finished install.
    model.lastInstallJob!!.join()
    val config = LocalAcpServerRegistry.getInstance().readConfig().agentServers.getValue(entry.id) as LocalAcpAgentConfig
    assertTrue(config.command!!.endsWith("agent.sh"))
    // The installed version recorded for the agent is the catalogue's "1.0".
    assertEquals("1.0", AcpAgentInstaller.getInstalledBinaryVersion(entry.id))

    val agent = AcpProcessManager.getInstance().getAgent(entry.id)
    // The session is opened before the state is read, and the next assertion expects Ready after
    // it.
    assertNotNull(agent.newSession(SessionCreationParameters(dir.toString(), emptyList()), StandInAgent.noOperations, ""))
    assertTrue(agent.state.value is AcpAgentState.Ready)

    model.uninstallServer(entry)
    assertFalse(entry.id in LocalAcpServerRegistry.getInstance().readConfig().agentServers)
  }
}
