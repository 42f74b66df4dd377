/*
 * Checks that AcpServersConfigurable applies JSON typed into AcpAgentsModel.configText. Valid text
 * marks the configurable as modified, and apply writes it to acp.json with the env value moved
 * into the secrets file and replaced by a vault reference. Malformed text sets jsonError with its
 * position, apply throws ConfigurationException, and the file keeps what was written before. The
 * registry and the model share one AcpSecretService, so the test can read the stored secret back.
 */
package com.google.aiplugin.acp.config

import com.intellij.openapi.options.ConfigurationException
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AcpServersConfigurableTest {
  @get:Rule val tmp = TemporaryFolder()

  @Test
  fun `valid JSON is applied and written, invalid JSON shows its line and column and is refused`() {
    val file = tmp.root.toPath().resolve("acp.json")
    val secrets = AcpSecretService(tmp.root.toPath().resolve("secrets.properties"))
    val model = AcpAgentsModel(LocalAcpServerRegistry(file) { secrets }, secrets, uiContext = Dispatchers.Default, externalInstallService = null)
    val configurable = AcpServersConfigurable(model, isEditorTabEnabled = { false })
    runBlocking { model.loadPersistedConfigAsync().join() }

    model.configText = """{"agentServers":{"x":{"command":"foo","env":{"X_API_KEY":"k1"}}}}"""
    assertTrue(configurable.isModified)
    configurable.apply()
    val written = LocalAcpServerRegistry.parseConfig(Files.readString(file)).agentServers.getValue(AcpAgentId("x")) as LocalAcpAgentConfig
    assertEquals("foo", written.command)
    // The secret is kept out of the file.
    assertEquals(AcpSecretResolver.vaultRef("X_API_KEY"), written.env["X_API_KEY"])
    assertEquals("k1", secrets.getSecret(AcpAgentId("x"), "X_API_KEY"))

    model.configText = "{\n  \"agentServers\": {\"x\": {\"command\": }}\n}"
    assertTrue(model.jsonError, model.jsonError!!.startsWith("Line 2, column "))
    assertThrows(ConfigurationException::class.java) { configurable.apply() }
    // The earlier command "foo" is still in the file because the refused apply wrote nothing.
    assertEquals("foo", (LocalAcpServerRegistry.parseConfig(Files.readString(file)).agentServers.getValue(AcpAgentId("x")) as LocalAcpAgentConfig).command)
  }
}
