/*
 * Renders the ACP agents settings screen in Compose from one shared AcpAgentsModel, which holds
 * the selected tab, the config, the install state and the errors. On entering composition it
 * starts the model's disk and external-install observers, fetches the registry once with an empty
 * query into model.registryAgents, and re-probes agents whenever the config changes. A tab row
 * writes model.selectedTab: the JSON tab edits model.configText, and the other tabs share
 * AgentsTab, which filters to configured agents on the Installed tab. AgentsTab owns the selection
 * and focus state and shows AgentDetails for the selected item, whose buttons call the model or
 * launch sign-in and sign-out on a remembered coroutine scope.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.focusable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.google.aiplugin.acp.config.AcpAgentsModel
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.config.RemoteAcpRegistryService
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.launch
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text

/**
 * Module-wide logger under this package's category name.
 */
internal val LOG = Logger.getInstance("#com.google.aiplugin.acp.config.ui")

/**
 * The ACP agents settings page: the registry (Marketplace), the installed agents with install, update,
 * uninstall, sign-in and sign-out, and the agents config as JSON.
 */
@Composable
fun AcpAgentsPanel(model: AcpAgentsModel) {
  // Each observer gets its own effect, so the second one does not wait for the first call to
  // return. Keying on model restarts both for a new model and cancels them when the panel leaves
  // composition.
  LaunchedEffect(model) { model.observeDiskUpdates() }
  LaunchedEffect(model) { model.observeExternalInstalls() }
  // Remembered so the service is looked up only once while the panel stays composed.
  val registryService = remember { RemoteAcpRegistryService.getInstance() }
  // Registry fetch state is local to the panel and written by runRegistrySearch. Only isFetching
  // and registryError are read here, and they are passed down as plain values.
  val isFetching = remember { mutableStateOf(false) }
  val registryError = remember { mutableStateOf<String?>(null) }
  val registryErrorDetails = remember { mutableStateOf<String?>(null) }
  val registryErrorUrl = remember { mutableStateOf<String?>(null) }
  // rememberUpdatedState lets the long-running registry effect below always write to the current
  // model, even though that effect is not keyed on model.
  val onRegistryAgents = rememberUpdatedState<(List<AcpRegistryEntry>) -> Unit> { model.registryAgents = it }
  // registryService is remembered, so this key never changes and the initial empty-query search
  // runs once per entry into composition.
  LaunchedEffect(registryService) {
    runRegistrySearch("", registryService, false, isFetching, onRegistryAgents, registryError, registryErrorDetails, registryErrorUrl)
  }
  // Restarts whenever currentConfig changes, passing the ids of every configured server.
  LaunchedEffect(model.currentConfig) { model.probeUnprobedAgents(model.currentConfig.agentServers.keys) }

  Column(Modifier.fillMaxSize().padding(8.dp)) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), modifier = Modifier.padding(bottom = 8.dp)) {
      // The selected tab is shown in bold. A click writes model.selectedTab, which recomposes the
      // panel.
      for (tab in AcpAgentsModel.Tab.entries) {
        Text(
          tab.text,
          fontWeight = if (model.selectedTab == tab) FontWeight.Bold else null,
          modifier = Modifier.clickable { model.selectedTab = tab },
        )
      }
    }
    Divider(Orientation.Horizontal, Modifier.fillMaxWidth())
    // Only the JSON tab gets the editor. Every other tab shares the one AgentsTab call, with
    // installedOnly true just for INSTALLED.
    when (model.selectedTab) {
      AcpAgentsModel.Tab.JSON -> JsonTab(model)
      else -> AgentsTab(model, installedOnly = model.selectedTab == AcpAgentsModel.Tab.INSTALLED, isFetching.value, registryError.value)
    }
    // Shown under either tab, so apply failures stay visible when the user switches tabs.
    model.applyError?.let { Text(it, color = Color(0xFFD32F2F)) }
  }
}

/**
 * Binds the field straight to model.configText, so every keystroke is written back. weight(1f)
 * gives the editor all the height that the error line leaves free.
 */
@Composable
private fun JsonTab(model: AcpAgentsModel) {
  Column(Modifier.fillMaxSize().padding(top = 8.dp)) {
    BasicTextField(
      value = model.configText,
      onValueChange = { model.configText = it },
      textStyle = JewelTheme.editorTextStyle,
      modifier = Modifier.fillMaxWidth().weight(1f).border(1.dp, Color.Gray).padding(4.dp),
    )
    model.jsonError?.let { Text(it, color = Color(0xFFD32F2F), modifier = Modifier.padding(top = 4.dp)) }
  }
}

/**
 * Both non-JSON tabs reach this through the same call site, so the remembered selection survives
 * switching between them but is lost after the JSON tab is shown.
 */
@Composable
private fun AgentsTab(model: AcpAgentsModel, installedOnly: Boolean, isFetching: Boolean, registryError: String?) {
  // Marketplace shows every item; Installed keeps only items whose id is a key of the config's
  // agentServers.
  val items = model.agentItems.filter { !installedOnly || it.agent.id in model.currentConfig.agentServers }
  val selected = remember { mutableStateOf<AcpRegistryEntry?>(null) }
  val isPanelFocused = remember { mutableStateOf(false) }
  val focusRequester = remember { FocusRequester() }
  // Applies a navigation request from the model. Because items is a key, an agent that is not yet
  // in the list is selected once it appears; an id that never appears leaves the selection
  // unchanged.
  LaunchedEffect(model.targetSelectedAgentId, items) {
    model.targetSelectedAgentId?.let { id -> items.firstOrNull { it.agent.id == id }?.let { selected.value = it.agent } }
  }
  Row(Modifier.fillMaxSize().padding(top = 8.dp)) {
    Column(Modifier.weight(1f)) {
      if (isFetching) Text("Loading…")
      registryError?.let { Text(it, color = Color(0xFFD32F2F)) }
      // onFocusChanged and focusRequester sit before focusable so they see its focus, letting the
      // row highlight tell a focused list from an unfocused one.
      LazyColumn(
        Modifier.fillMaxSize().focusRequester(focusRequester).onFocusChanged { isPanelFocused.value = it.hasFocus }.focusable(),
      ) {
        // Rows are keyed by agent id, so row state follows an agent when the list is filtered or
        // reordered.
        items(
          count = items.size,
          key = ItemKeyAt({ (it as AcpAgentItemUiState).agent.id.value }, items),
          contentType = ContentTypeAt(NoContentType, items),
        ) { index ->
          val item = items[index]
          AgentRow(
            item.agent,
            selected.value?.id == item.agent.id,
            isPanelFocused.value,
            remember(item) { SelectAgentAndFocus(item, focusRequester, selected) },
            if (model.isInstalling(item.agent.id)) "Installing…" else null,
            item.hasUpdate,
            item.installedVersion,
          )
          Divider(Orientation.Horizontal, Modifier.fillMaxWidth())
        }
      }
    }
    // Re-finds the selected id in the current items so the details show fresh state. The pane
    // disappears when the agent is filtered out, for example after an uninstall on the Installed
    // tab.
    val current = selected.value?.let { sel -> items.firstOrNull { it.agent.id == sel.id } }
    if (current != null) {
      Divider(Orientation.Vertical)
      AgentDetails(model, current, Modifier.weight(1f).padding(start = 12.dp))
    }
  }
}

@Composable
private fun AgentDetails(model: AcpAgentsModel, item: AcpAgentItemUiState, modifier: Modifier) {
  val agent = item.agent
  val scope = rememberCoroutineScope()
  val isInstalled = agent.id in model.currentConfig.agentServers
  // State is keyed by agent.id, so selecting another agent resets busy, result, error and auth
  // methods.
  val busy = remember(agent.id) { mutableStateOf(false) }
  val result = remember(agent.id) { mutableStateOf<String?>(null) }
  val isError = remember(agent.id) { mutableStateOf(false) }
  val authMethods: MutableState<List<AuthMethod>> = remember(agent.id) { mutableStateOf(emptyList()) }
  Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
    Text(agent.name, fontWeight = FontWeight.Bold)
    agent.description?.let { Text(it) }
    // Prefers the installed version, then the registry version, then a dash.
    Text("Version: ${item.installedVersion ?: agent.version ?: "—"}")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // An install in progress shows only Cancel. An agent that is not installed gets Install,
      // enabled only while the JSON is valid. An installed agent gets Update when one exists,
      // which reuses installServer, plus Uninstall.
      when {
        model.isInstalling(agent.id) -> OutlinedButton({ model.cancelInstall(agent) }) { Text("Cancel") }
        !isInstalled -> DefaultButton({ model.installServer(agent) }, enabled = model.isJsonValid) { Text("Install") }
        else -> {
          if (item.hasUpdate) DefaultButton({ model.installServer(agent) }) { Text("Update") }
          OutlinedButton({ model.uninstallServer(agent) }) { Text("Uninstall") }
        }
      }
    }
    // Sign-in and sign-out appear only for a configured agent that is not being installed.
    if (isInstalled && !model.isInstalling(agent.id)) {
      val processManager = remember { AcpProcessManager.getInstance() }
      // Reloads the agent process's auth methods whenever the agent changes and converts each into
      // an ACP AuthMethod.
      LaunchedEffect(agent.id) {
        authMethods.value = processManager.getAgent(agent.id).getAuthMethods().map {
          AuthMethod(AuthMethodId(it.id), it.name, it.description)
        }
      }
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (method in authMethods.value) {
          // One button per auth method. getValue relies on the isInstalled check above. The
          // callback opens the agent's env editor on the JSON tab.
          OutlinedButton({
            scope.launch {
              signInWithAgent(
                agent.id, method, model.currentConfig.agentServers.getValue(agent.id),
                { model.navigateToAgent(agent.id, openEnvEditor = true); model.selectedTab = AcpAgentsModel.Tab.JSON },
                agent, processManager, method.id.value, busy, result, isError,
                processManager.getAgent(agent.id).dialect, authMethods,
              )
            }
          }, enabled = !busy.value) { Text("Sign in with ${method.name}") }
        }
        // Disabled while a sign-in or sign-out is running, because both share the busy flag.
        OutlinedButton({ scope.launch { signOutAgent(processManager, agent.id, busy, result, isError) } }, enabled = !busy.value) {
          Text("Sign out")
        }
      }
    }
    // Uses the same color as the other error texts only when the last action failed.
    result.value?.let { Text(it, color = if (isError.value) Color(0xFFD32F2F) else Color.Unspecified) }
  }
}
