package com.google.aiplugin.acp.config

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.ui.AcpAgentItemUiState
import com.google.aiplugin.agents.npx.NodeRuntimeManager
import com.google.studiobot.agentsdk.acp.AcpAgentInstallService
import com.google.studiobot.agentsdk.acp.AcpProcessManager
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.concurrency.AppExecutorUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Shared ACP Agents UI state, disk synchronization, and install tracking. */
class AcpAgentsModel(
  val serverRegistry: LocalAcpServerRegistry = LocalAcpServerRegistry.getInstance(),
  val secretService: AcpSecretService = AcpSecretService.getInstance(),
  val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
  val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  val uiContext: CoroutineContext =
    if (ApplicationManager.getApplication() != null) Dispatchers.EDT else defaultDispatcher,
  parentScope: CoroutineScope = CoroutineScope(SupervisorJob() + defaultDispatcher),
  internal val processManager: AcpProcessManager = AcpProcessManager.getInstance(),
  val applyMode: ApplyMode = ApplyMode.ON_APPLY,
  private val externalInstallService: AcpAgentInstallService? =
    ApplicationManager.getApplication()?.getService(AcpAgentInstallService::class.java),
) {
  companion object {
    /** Session-local reconciled registry versions, shared with [LocalAcpServerRegistry]. */
    @VisibleForTesting
    val sessionReconciledRegistryVersions = LocalAcpServerRegistry.sessionReconciledRegistryVersions
  }

  /**
   * The child SupervisorJob is cancelled together with the parent, and one failing child does not
   * cancel its siblings. cancelChildren in dispose() leaves this scope usable.
   */
  val coroutineScope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]))

  private val prettyJson = LocalAcpServerRegistry.prettyJson
  private val lenientJson = LocalAcpServerRegistry.lenientJson

  enum class Tab {
    MARKETPLACE,
    INSTALLED,
    JSON;

    val text: String
      get() = when (this) {
        MARKETPLACE -> AcpHostBundle.message("acp.registry.tab.marketplace")
        INSTALLED -> AcpHostBundle.message("acp.registry.status.installed")
        JSON -> AcpHostBundle.message("acp.registry.tab.json")
      }
  }

  enum class ApplyMode {
    ON_APPLY,
    IMMEDIATE,
  }

  var selectedTab by mutableStateOf(Tab.MARKETPLACE)
  var targetSelectedAgentId by mutableStateOf<AcpAgentId?>(null)

  var targetOpenEnvEditor by mutableStateOf(false)
  var targetOpenArgsEditor by mutableStateOf(false)

  private var configTextBacking by mutableStateOf("{}")
  private var rawJsonEdited by mutableStateOf(false)
  /**
   * True only while raw JSON was typed and the draft still differs from the applied config.
   */
  private val hasRawJsonEdits by derivedStateOf { rawJsonEdited && hasPendingUserEdits }

  /** The editable config text; setting it marks raw JSON edits and cancels a pending auto-apply. */
  var configText: String
    get() = configTextBacking
    set(value) {
      configTextBacking = value
      // Follows hasPendingUserEdits at write time. Typing the text back to the applied config
      // leaves the flag false.
      rawJsonEdited = hasPendingUserEdits
      if (hasRawJsonEdits) isAutoApplyPending = false
    }

  var latestConfigFileText by mutableStateOf("{}")
  var initialTabSet by mutableStateOf(false)
  var registryAgents by mutableStateOf(RemoteAcpRegistryService.PLACEHOLDER_RECOMMENDED_AGENTS)
  var installedDiskInfo by mutableStateOf(mapOf<AcpAgentId, InstalledAgentDiskInfo>())

  /**
   * Derived from configText (the editable content) so the Marketplace tab reacts to manual JSON edits,
   * including structural changes like adding or removing agent definitions via the JSON editor.
   */
  val currentConfig by derivedStateOf { LocalAcpServerRegistry.parseConfig(configText) }

  /**
   * Pre-computed list of all agent UI states, recomputed when one of its inputs
   * (installedDiskInfo, registryAgents, currentConfig, reconciledRegistryVersions) changes.
   */
  val agentItems by derivedStateOf { buildAgentItems() }

  /** True when any agent item has an available update. Computed from [agentItems]. */
  val hasUpdates by derivedStateOf { agentItems.any { it.hasUpdate } }

  /** The parsed [AcpServers] of the last-persisted config — used to detect pending edits. */
  val appliedConfig by derivedStateOf { LocalAcpServerRegistry.parseConfig(latestConfigFileText) }

  /** Null when [configText] is valid JSON; error description when it is not. */
  val jsonError: String? by derivedStateOf { computeJsonError() }

  /** True when [configText] parses as a valid [AcpServers] config. */
  val isJsonValid: Boolean by derivedStateOf { jsonError == null }

  var isApplying by mutableStateOf(false)
    private set

  var applyError by mutableStateOf<String?>(null)
    private set
  var isAutoApplyPending by mutableStateOf(false); private set
  /**
   * True when the draft config differs from what was last applied to disk.
   *
   * [installingAgents] are excluded from the comparison so that in-flight installs
   * don't count as user edits.
   *
   * Invalid JSON counts as a pending edit.
   */
  val hasPendingUserEdits by derivedStateOf {
    // Invalid JSON cannot be compared, so it always counts as a pending edit.
    if (!isJsonValid) return@derivedStateOf true
    val installing = installingAgentIds
    // Installing ids are removed from both sides, so an entry added by installServer is not
    // treated as a user edit.
    val draft = currentConfig.copy(agentServers = currentConfig.agentServers - installing)
    val applied = appliedConfig.copy(agentServers = appliedConfig.agentServers - installing)
    draft != applied
  }

  /** Mutex that sequences concurrent apply calls so the later caller waits for earlier ones to finish. */
  private val applyMutex = Mutex()

  /** Install progress map: agent ID → agent name for agents currently being installed. */
  var installingAgents by mutableStateOf(mapOf<AcpAgentId, String>())

  /** Agent IDs currently being installed (keys of [installingAgents]). */
  val installingAgentIds: Set<AcpAgentId>
    get() = installingAgents.keys

  /**
   * Registry versions accepted by session-local reconciliation, used when computing update status.
   *
   * Backed by mutable state to trigger recompositions when changed.
   */
  var reconciledRegistryVersions by mutableStateOf(sessionReconciledRegistryVersions.toMap())

  private fun probeInstalledAgentOnDisk(agentId: AcpAgentId): InstalledAgentDiskInfo {
    // Probe the installed icon, binary version and installed registry entry on disk.
    val iconPath = AcpAgentInstaller.findInstalledIcon(agentId)
    val version = AcpAgentInstaller.getInstalledBinaryVersion(agentId)
    return InstalledAgentDiskInfo(
      binaryVersion = version,
      iconUri = iconPath?.toUri()?.toString(),
      isMonochromaticIcon = iconPath?.let { AcpAgentInstaller.isMonochromaticIconFile(it) },
      registryEntry = AcpAgentInstaller.findInstalledEntry(agentId),
    )
  }

  /** Batch-probes per-agent disk state — icons, binary versions, and synthesized registry entries. */
  private fun probeInstalledAgentsOnDisk(agentIds: Set<AcpAgentId>): Map<AcpAgentId, InstalledAgentDiskInfo> =
    agentIds.associateWith { probeInstalledAgentOnDisk(agentId = it) }

  /**
   * Merges [probed] into [installedDiskInfo], keeping any mutation that raced with the probe.
   * An entry is adopted from the probe only when `installedDiskInfo[id] == beforeProbe[id]` —
   * meaning nothing wrote to that id since the probe started.
   */
  private fun mergeProbedDiskInfo(
    probed: Map<AcpAgentId, InstalledAgentDiskInfo>,
    beforeProbe: Map<AcpAgentId, InstalledAgentDiskInfo>,
  ) {
    val current = installedDiskInfo
    // An id is adopted from the probe only if nothing wrote it during the probe. For example,
    // beforeProbe has no entry for A and an install stores A while the probe runs. Then current[A]
    // != beforeProbe[A], so the older probed value for A is dropped.
    val merged = probed.filterKeys { current[it] == beforeProbe[it] }
    installedDiskInfo = current + merged
  }

  private var activeJob: Job? = null
  private var pendingApplyCount = 0

  /** Exposed for deterministic test waits on [applyAsync] completion. */
  @VisibleForTesting
  var lastApplyJob: Job? = null

  /** Exposed for deterministic test waits on [installServer] completion. */
  @VisibleForTesting
  var lastInstallJob: Job? = null

  /** Tracks install [Job]s per agent so [cancelInstall] can cancel them. */
  private val installJobs = ConcurrentHashMap<AcpAgentId, Job>()

  /**
   * Pre-install snapshot per agent, restored by [restorePreInstallConfig] when an install is cancelled.
   * An empty map means the agent had no config entry before the install.
   */
  private val preInstallEntries = ConcurrentHashMap<AcpAgentId, Map<AcpAgentId, AcpAgentConfig>>()

  /** Reads the persisted config and probes disk state of its agents, replacing any previous load. */
  fun loadPersistedConfigAsync(): Job {
    // Prevents an older load from overwriting a newer one.
    activeJob?.cancel()
    // The modality element needs the platform application. It is omitted when none exists.
    val modality = if (ApplicationManager.getApplication() != null) {
      ModalityState.defaultModalityState().asContextElement()
    } else {
      EmptyCoroutineContext
    }
    // The snapshot is taken on the calling thread before the launch, so that mergeProbedDiskInfo
    // can detect writes made while the probe runs.
    val diskInfoBeforeProbe = installedDiskInfo
    return coroutineScope.launch(ioDispatcher + modality) {
      val fileText = serverRegistry.readConfigText()
      val parsed = LocalAcpServerRegistry.parseConfig(fileText)
      val probedDiskInfo = probeInstalledAgentsOnDisk(parsed.agentServers.keys)
      withContext(uiContext) {
        latestConfigFileText = fileText
        // These write the backing field, not configText, so loading does not mark raw edits or
        // cancel a pending auto-apply.
        configTextBacking = fileText
        rawJsonEdited = false
        mergeProbedDiskInfo(probedDiskInfo, diskInfoBeforeProbe)
        // The initial tab is chosen only once: Marketplace for an empty config, Installed
        // otherwise.
        if (!initialTabSet) {
          selectedTab = if (parsed.agentServers.isEmpty()) Tab.MARKETPLACE else Tab.INSTALLED
          initialTabSet = true
        }
      }
    }.also { activeJob = it }
  }

  fun navigateToAgent(agentId: AcpAgentId, openEnvEditor: Boolean = false, openArgsEditor: Boolean = false) {
    selectedTab = Tab.INSTALLED
    targetSelectedAgentId = agentId
    this.targetOpenEnvEditor = openEnvEditor
    this.targetOpenArgsEditor = openArgsEditor
    // Prevents a later load from overriding this navigation.
    initialTabSet = true
  }

  /**
   * Reconciles Ui state with disk state via a changes-only overlay.
   *
   * Instead of comparing two full configs, this method only uses the **delta** between [snapshotDiskConfig]
   * and [liveDiskConfig] to determine what changed on disk. That delta is overlaid on [uiConfig] to get the
   * merged result. Agents added on disk since the snapshot are carried over as well.
   */
  @VisibleForTesting
  internal fun reconcileWithDiskConfig(
    uiConfig: AcpServers,
    snapshotDiskConfig: AcpServers,
    liveDiskConfig: AcpServers,
  ): AcpServers {
    var updatedAgentServers = uiConfig.agentServers

    // Apply snapshot/live deltas to the UI config
    for ((id, uiAgent) in uiConfig.agentServers) {
      // An installing agent's entry is owned by its install job.
      if (id in installingAgents) continue
      // Agents missing from either the snapshot or the live config are skipped, so an agent
      // removed on disk stays in the UI.
      if (id !in snapshotDiskConfig.agentServers || id !in liveDiskConfig.agentServers)
        continue
      val snapshotAgent = snapshotDiskConfig.agentServers[id]!!
      val liveAgent = liveDiskConfig.agentServers[id]!!
      if (snapshotAgent == liveAgent) continue

      // Only local agent configs are reconciled.
      if (uiAgent !is LocalAcpAgentConfig || snapshotAgent !is LocalAcpAgentConfig || liveAgent !is LocalAcpAgentConfig) {
        continue
      }
      var reconciledAgent = uiAgent
      // Only take the disk authMethod if the UI hasn't drifted from the last-persisted snapshot
      // — otherwise the user's new edits would be reverted by stale disk values.
      if (liveAgent.authMethod != snapshotAgent.authMethod && reconciledAgent.authMethod == snapshotAgent.authMethod) {
        reconciledAgent = reconciledAgent.copy(authMethod = liveAgent.authMethod)
      }

      // Apply external in-place npx package version updates from disk.
      // If Disk updated runtime version vs snapshot or package version vs snapshot, but UI is still on the
      // old package version, we apply Disk's new runtime + new package version into UI.
      val cmd = reconciledAgent.command
      if (cmd != null && NodeRuntimeManager.isNpxCommand(cmd)) {
        val snapshotNpxPackage = snapshotAgent.args.extractNpxPackageSpec()
        val liveNpxPackage = liveAgent.args.extractNpxPackageSpec()
        val uiNpxPackage = reconciledAgent.args.extractNpxPackageSpec()

        if (snapshotNpxPackage != null && liveNpxPackage != null && uiNpxPackage != null) {
          val diskRuntimeChanged = (liveNpxPackage != snapshotNpxPackage) || (liveAgent.version != snapshotAgent.version)
          val uiPackageIsOld = uiNpxPackage == snapshotNpxPackage
          val uiRuntimeIsOld = reconciledAgent.version == snapshotAgent.version

          if (diskRuntimeChanged && uiPackageIsOld && uiRuntimeIsOld) {
            val newArgs = reconciledAgent.args.replaceNpxPackageSpec(liveNpxPackage)
            if (newArgs != null) {
              reconciledAgent = reconciledAgent.copy(
                args = newArgs,
                version = liveAgent.version
              )
              // Remember the reconciled registry version for this session
              liveAgent.effectiveConfigVersion()?.let {
                // Records the live effective version that the UI now uses.
                sessionReconciledRegistryVersions[id] = it
              }
            }
          }
        }
      }

      // Propagate the reconciled config when it differs from the UI one.
      if (reconciledAgent != uiAgent) {
        updatedAgentServers = updatedAgentServers + (id to reconciledAgent)
      }
    }

    // Adds only agents that are new on disk since the snapshot. Agents the user deleted in the UI
    // are still in the snapshot, so they are not brought back.
    for ((id, agent) in liveDiskConfig.agentServers) {
      if (id !in snapshotDiskConfig.agentServers &&
        id !in updatedAgentServers
      ) {
        updatedAgentServers = updatedAgentServers + (id to agent)
      }
    }

    // Returns uiConfig unchanged when nothing was overlaid.
    return if (updatedAgentServers == uiConfig.agentServers) uiConfig else uiConfig.copy(updatedAgentServers)
  }

  /** Whether the JSON editor text differs from the last-known disk text, ignoring surrounding whitespace. */
  val isModified: Boolean
    get() = configText.trim() != latestConfigFileText.trim()

  /**
   * Blocks the calling thread. Unlike applyAsync, a ConfigurationException reaches the caller.
   */
  fun apply() = runBlocking { applyChanges() }
  /**
   * UNDISPATCHED runs the install check, pendingApplyCount++ and isApplying = true before
   * applyAsync returns. Callers therefore see isApplying immediately.
   */
  fun applyAsync(): Job = coroutineScope.launch(uiContext, start = CoroutineStart.UNDISPATCHED) {
    // Skip applying while agents are being installed; [runPendingAutoApply] re-triggers
    // the apply once the installs settle.
    if (installingAgents.isNotEmpty()) {
      // runPendingAutoApply re-triggers the apply once installs finish.
      isAutoApplyPending = true
      return@launch
    }
    // Track pending applies via a counter so that an earlier apply finishing doesn't clear
    // the flag while a later one is still running.
    pendingApplyCount++
    isApplying = true
    try {
      // NonCancellable lets a started write run to completion even if the scope is cancelled, for
      // example by dispose(). The mutex makes a later apply wait for an earlier one.
      withContext(NonCancellable) {
        applyMutex.withLock {
          try {
            applyChanges()
            applyError = null
            isAutoApplyPending = false
          } catch (exception: ConfigurationException) {
            applyError = exception.message
          }
        }
      }
    } finally {
      // Clamped at zero. isApplying only clears when the last overlapping apply finishes.
      pendingApplyCount = maxOf(0, pendingApplyCount - 1)
      isApplying = pendingApplyCount > 0
    }
  }.also { lastApplyJob = it }

  private fun runPendingAutoApply() {
    if (isAutoApplyPending && installingAgents.isEmpty()) {
      applyAsync()
    }
  }

  /** Saves config to disk and updates persisted state inside the calling coroutine. */
  @VisibleForTesting // Apply changes to the server configuration file.
  internal suspend fun applyChanges() {
    // Applying mid-install would write a config containing unfinished entries.
    if (installingAgents.isNotEmpty()) {
      throw ConfigurationException(
        AcpHostBundle.message(
          "acp.registry.error.install.in.progress.message",
          installingAgents.values.sorted().joinToString(", "),
        ),
        AcpHostBundle.message("acp.registry.error.install.in.progress.title"),
      )
    }
    val textToSave = configText
    // Blank text saves an empty config, consistent with computeJsonError treating blank as valid.
    val parsed = if (textToSave.isBlank()) {
      AcpServers()
    } else {
      try {
        lenientJson.decodeFromString<AcpServers>(textToSave)
      } catch (exception: Exception) {
        // Cancellation and control-flow exceptions must propagate. Everything else is reported as
        // a ConfigurationException.
        if (exception is CancellationException || exception is ControlFlowException) {
          throw exception
        }
        throw ConfigurationException(
          AcpHostBundle.message(
            "acp.registry.error.invalid.json",
            exception.localizedMessage ?: exception.message ?: "Invalid JSON syntax"
          )
        )
      }
    }
    val previousConfig = LocalAcpServerRegistry.parseConfig(latestConfigFileText)
    // Write the config on the IO dispatcher and read back the sanitized result
    val sanitizedSaveResult = try {
      withContext(ioDispatcher) {
        val sanitized = serverRegistry.writeConfigSync(parsed)
        // Secrets are cleared only after the write succeeded, and only for agents missing from the
        // sanitized result.
        for (removedId in previousConfig.agentServers.keys - sanitized.agentServers.keys) {
          previousConfig.agentServers[removedId]?.let { clearSecretsOfRemovedAgent(removedId, it.env) }
        }
        sanitized to prettyJson.encodeToString(AcpServers.serializer(), sanitized)
      }
    } catch (exception: Exception) {
      if (exception is CancellationException || exception is ControlFlowException) {
        throw exception
      }
      throw ConfigurationException(exception.localizedMessage ?: exception.message ?: "Failed to save ACP configuration to disk")
    }
    val sanitized = sanitizedSaveResult.first
    val sanitizedText = sanitizedSaveResult.second
    val removedAgents = previousConfig.agentServers.keys - sanitized.agentServers.keys
    removedAgents.forEach { sessionReconciledRegistryVersions.remove(it) }
    latestConfigFileText = sanitizedText
    // The editor is replaced with the sanitized text only if the user has not typed since
    // textToSave was captured. Otherwise the newer edits are kept.
    if (configTextBacking == textToSave) {
      configTextBacking = sanitizedText
      rawJsonEdited = false
    }
    installedDiskInfo = installedDiskInfo.filterKeys { it !in removedAgents }
    reconciledRegistryVersions = sessionReconciledRegistryVersions.toMap()

    // Draft entries (with internal env vars stripped) plus any entries the sanitized write added.
    // Ids absent from previousConfig are skipped below, since they have no running launch to
    // compare.
    val nextConfigsForLaunchCheck = parsed.stripInternalEnvVars().agentServers +
      sanitized.agentServers.filter { it.key !in parsed.agentServers }
    nextConfigsForLaunchCheck.forEach { (id, newCfg) ->
      val oldCfg = previousConfig.agentServers[id] ?: return@forEach
      if (!oldCfg.hasSameProcessLaunch(newCfg)) {
        // The reconnect is launched without waiting, so apply does not block on agent restarts.
        coroutineScope.launch { processManager.getAgent(id).reconnect() }
      }
    }

    removedAgents.forEach { agentId -> stopAndUninstallAgent(agentId = agentId) }
  }

  /**
   * Disconnects the live agent, then uninstalls its files on a pooled thread once the disconnect completes.
   *
   * [distribution] is passed on to [AcpAgentInstaller.uninstallAgent] when known.
   */
  private fun stopAndUninstallAgent(agentId: AcpAgentId, distribution: AcpDistributionMap? = null) {
    // invokeOnCompletion fires on any completion, including a failed or cancelled disconnect. The
    // uninstall runs on the application pool, outside coroutineScope, so dispose() does not cancel
    // it.
    processManager.disconnect(agentId).invokeOnCompletion {
      AppExecutorUtil.getAppExecutorService().execute {
        AcpAgentInstaller.uninstallAgent(agentId, distribution)
      }
    }
  }

  /** Clears vault entries and plain-text secrets for [savedEnv]. */
  private fun clearSecretsOfRemovedAgent(agentId: AcpAgentId, savedEnv: Map<String, String>) {
    for ((envKey, rawValue) in savedEnv) {
      // Only clear vault refs that belong to this agent, so entries borrowed from another agent are kept.
      val parsedVaultRef = AcpSecretResolver.parseVaultRef(rawValue, agentId)
      if (parsedVaultRef != null) {
        // Ids match exactly or by case-insensitive value.
        if (parsedVaultRef.first == agentId || parsedVaultRef.first.value.equals(agentId.value, ignoreCase = true)) {
          secretService.setSecret(parsedVaultRef.first, parsedVaultRef.second, null)
        }
      } else if (isSecretEnvVar(envKey)) {
        secretService.setSecret(agentId, envKey, null)
      }
    }
  }

  fun reset() {
    isAutoApplyPending = false
    // Cancel all install jobs so they don't run in the background after the user discards their edits.
    installingAgents.keys.toList().forEach { cancelInstall(it) }
    configTextBacking = latestConfigFileText
    rawJsonEdited = false
    // Re-derive UI version overrides from the session markers.
    reconciledRegistryVersions = sessionReconciledRegistryVersions.toMap()
    applyError = null
  }

  /**
   * Whether the user can discard their in-progress edits. False while applying,
   * and while installing if the JSON is invalid.
   */
  val canDiscardEdits: Boolean
    get() = !isApplying && (installingAgents.isEmpty() || isJsonValid)

  /** Discards user edits and restores the last-applied config. No-op when [canDiscardEdits] is false. */
  fun discardEdits() {
    if (!canDiscardEdits) return
    val installing = installingAgents.keys
    if (installing.isEmpty()) {
      configTextBacking = latestConfigFileText
    } else {
      val applied = appliedConfig
      val preservedEntries = currentConfig.agentServers.filterKeys { it in installing }
      // Installing entries come from the draft and are laid over the applied config. Every other
      // entry is reverted.
      encodeAndUpdateConfig(applied.copy(agentServers = applied.agentServers + preservedEntries))
    }
    rawJsonEdited = false
    // Re-derive UI version overrides from the session markers, consistent with reset().
    reconciledRegistryVersions = sessionReconciledRegistryVersions.toMap()
    applyError = null
    isAutoApplyPending = false
  }

  fun dispose() {
    activeJob?.cancel()
    // With an auto-apply pending, a full cancelInstall restores each pre-install entry. Otherwise
    // jobs are cancelled and their registrations cleared, so their finally blocks do no cleanup.
    if (isAutoApplyPending) {
      // Cancel all installing agents so they don't run in the background after dispose.
      installingAgents.keys.toList().forEach { cancelInstall(it) }
    } else {
      // Cancel any install jobs that are still running.
      installJobs.values.forEach { it.cancel() }
      installJobs.clear()
      preInstallEntries.clear()
      installingAgents = emptyMap()
    }
    coroutineScope.coroutineContext.cancelChildren()
    isAutoApplyPending = false
  }

  private fun encodeAndUpdateConfig(newConfig: AcpServers) {
    // The flag is cleared both before and after the write. If the new text matches the applied
    // config, no raw edits remain. On encode failure the text stays unchanged.
    if (!hasPendingUserEdits) rawJsonEdited = false
    val newText = try { prettyJson.encodeToString(AcpServers.serializer(), newConfig)
    } catch (e: Exception) { LOG.warn("Error encoding AcpServers to JSON", e); return }
    configTextBacking = newText
    if (!hasPendingUserEdits) rawJsonEdited = false
  }

  // ── Install tracking ─────────────────────────────────────────────────────

  /** Whether an installation is currently in progress for the given [agentId]. */
  fun isInstalling(agentId: AcpAgentId): Boolean {
    return agentId in installingAgents || agentId in externalInstallingAgentIds
  }

  /**
   * Set of agent IDs being installed outside this model, reported by [AcpAgentInstallService].
   * These ids are not in [installJobs] but still count as installing.
   *
   * Backed by mutable state to trigger recompositions when changed.
   */
  private var externalInstallingAgentIds by mutableStateOf<Set<AcpAgentId>>(emptySet())

  /**
   * Reverts [agentId]'s entry in the in-memory config to the pre-install snapshot captured in [preInstallEntries].
   */
  private fun restorePreInstallConfig(agentId: AcpAgentId) {
    // The snapshot is consumed even when the JSON is invalid. In that case the editor text is left
    // as the user typed it.
    val snapshot = preInstallEntries.remove(agentId) ?: return
    if (!isJsonValid) return

    val currentParsed = currentConfig
    // A non-empty snapshot puts back the previous entry. An empty snapshot leaves agentId removed
    // from the config.
    val updatedServers = currentParsed.agentServers - agentId + snapshot
    // Returns early when nothing changes, so the editor text and raw-edit flag are left as they
    // are.
    if (updatedServers == currentParsed.agentServers) return
    encodeAndUpdateConfig(currentParsed.copy(agentServers = updatedServers))
  }

  /**
   * Immediately adds [entry] to the `Installed` tab and starts a background job that installs it and
   * saves it to disk. [installingAgents] is populated while the job runs.
   */
  fun installServer(entry: AcpRegistryEntry) {
    // The config is rebuilt from parsed JSON, so the install is blocked when the JSON is invalid.
    if (!isJsonValid) return // Block install when JSON editor contains invalid JSON
    val currentParsed = currentConfig
    val existingServer = currentParsed.agentServers[entry.id]
    val baseConfig = entry.toAcpAgentConfig()
    val installedConfig = mergeInstalledConfig(
      existingServer as? LocalAcpAgentConfig,
      baseConfig,
      entry
    )

    val nextAgentServers = currentParsed.agentServers + (entry.id to installedConfig)
    encodeAndUpdateConfig(currentParsed.copy(agentServers = nextAgentServers))
    targetSelectedAgentId = entry.id
    selectedTab = Tab.INSTALLED
    val hasDistributionInfo = entry.distribution?.binary != null ||
      entry.distribution?.npx != null ||
      entry.distribution?.uvx != null
    val previousLocalConfig = (existingServer as? LocalAcpAgentConfig)
    installingAgents = installingAgents + (entry.id to entry.name)
    // Snapshot the pre-install entry for this agent so it can be restored on cancel.
    preInstallEntries.putIfAbsent(entry.id, existingServer?.let { mapOf(entry.id to it) } ?: emptyMap())
    // The job is created lazily so that it is registered in installJobs before it can run. A job
    // that finished before the put below would find no registration in its finally block and would
    // skip its cleanup.
    val saveJob = coroutineScope.launch(ioDispatcher, start = CoroutineStart.LAZY) {
      val thisJob = coroutineContext.job
      var installed = false
      try {
        // Packaged distributions are downloaded and keep the settings of the previous local config.
        val configToSave = if (hasDistributionInfo) AcpAgentInstaller.installAgent(entry, previousLocalConfig = previousLocalConfig) else baseConfig
        saveInstalledAgent(entry = entry, installedConfig = configToSave)
        val diskInfo = probeInstalledAgentOnDisk(agentId = entry.id)
        withContext(uiContext) { installedDiskInfo = installedDiskInfo + (entry.id to diskInfo) }
        installed = true
      } catch (e: Exception) {
        // Cancellation and platform control-flow exceptions propagate; a failed install is reported.
        if (e is CancellationException || e is ControlFlowException) throw e
        LOG.warn("Background installation failed for agent ${entry.id}", e)
        NotificationGroupManager.getInstance().getNotificationGroup("Acp Host")?.createNotification(
          AcpHostBundle.message("acp.registry.install.error.title", entry.name),
          e.localizedMessage ?: e.message ?: "Installation failed",
          NotificationType.ERROR,
        )?.notify(null)
      } finally {
        // NonCancellable with uiContext lets the cleanup run on the UI context after cancellation.
        withContext(NonCancellable + uiContext) {
          // Only the job still registered for this agent cleans up; cancelled or replaced jobs are handled elsewhere.
          if (installJobs.remove(entry.id, thisJob)) {
            if (installed) preInstallEntries.remove(entry.id) else restorePreInstallConfig(entry.id)
            installingAgents = installingAgents - entry.id
            runPendingAutoApply()
          }
        }
      }
    }
    lastInstallJob = saveJob
    // Replace and cancel any earlier install job for the same agent.
    installJobs.put(entry.id, saveJob)?.cancel()
    saveJob.start()
  }

  /**
   * Merges [installedConfig] with the entry currently saved on disk, writes it through
   * [LocalAcpServerRegistry.installAgent], refreshes [latestConfigFileText] and reconnects the agent.
   */
  private suspend fun saveInstalledAgent(
    entry: AcpRegistryEntry,
    installedConfig: LocalAcpAgentConfig,
  ) {
    // The config is merged with the entry on disk at save time, not with the draft.
    val savedConfig = serverRegistry.readConfig()
    val savedServer = savedConfig.agentServers[entry.id]
    val configToSave = mergeInstalledConfig(
      savedServer as? LocalAcpAgentConfig,
      installedConfig,
      entry
    )
    serverRegistry.installAgent(entry.id, configToSave)

    val freshDiskText = serverRegistry.readConfigText()
    withContext(uiContext) { latestConfigFileText = freshDiskText }

    // Restart the agent after the config write.
    val agent = processManager.getAgent(entry.id)
    agent.reconnect()
  }

  /** Cancels the in-flight install for [entry]. External installs are cancelled through [AcpAgentInstallService]. */
  fun cancelInstall(entry: AcpRegistryEntry) {
    when {
      // The external service is used only when this model has no job for the agent and the service
      // reports it installing.
      !installJobs.containsKey(entry.id) && entry.id in externalInstallingAgentIds -> externalInstallService?.cancel(entry.id)
      else -> cancelInstall(entry.id)
    }
  }

  /**
   * Cancels an in-flight install job for [agentId], clears its install state and
   * restores its pre-install entry in the in-memory config.
   */
  private fun cancelInstall(agentId: AcpAgentId) {
    // Without a registered job nothing is cleared or restored. Removing the job first makes its
    // finally block skip cleanup, so the steps below are done exactly once.
    val job = installJobs.remove(agentId) ?: return
    job.cancel()
    installingAgents = installingAgents - agentId
    // Remove any session-local reconcile marker for this agent
    sessionReconciledRegistryVersions.remove(agentId)
    reconciledRegistryVersions = reconciledRegistryVersions - agentId
    restorePreInstallConfig(agentId)
    runPendingAutoApply()
  }

  /** Removes an installed [entry] from the config and disk, and uninstalls its files. */
  fun uninstallServer(entry: AcpRegistryEntry) {
    if (!isJsonValid || !serverRegistry.canUninstall(entry.id)) return
    // Cancel any in-progress install.
    installJobs.remove(entry.id)?.cancel()
    preInstallEntries.remove(entry.id)
    installingAgents = installingAgents - entry.id
    sessionReconciledRegistryVersions.remove(entry.id)
    reconciledRegistryVersions = reconciledRegistryVersions - entry.id
    installedDiskInfo = installedDiskInfo - entry.id

    val currentParsed = currentConfig
    val nextAgentServers = currentParsed.agentServers - entry.id
    encodeAndUpdateConfig(currentParsed.copy(agentServers = nextAgentServers))

    // Remove the entry from acp.json on disk and clear its secrets.
    val updatedText = try {
      // Blocks the caller until the disk write finishes.
      runBlocking(ioDispatcher) {
        val diskConfig = serverRegistry.readConfigSync()
        // If the agent is not on disk, latestConfigFileText is kept, but the agent is still
        // stopped and uninstalled.
        val removedConfig = diskConfig.agentServers[entry.id] ?: return@runBlocking null
        clearSecretsOfRemovedAgent(agentId = entry.id, savedEnv = removedConfig.env)
        val sanitized = serverRegistry.writeConfigSync(diskConfig.copy(agentServers = diskConfig.agentServers - entry.id))
        prettyJson.encodeToString(AcpServers.serializer(), sanitized)
      }
    } catch (e: Exception) {
      LOG.warn("Failed to remove agent ${entry.id} from acp.json", e)
      // On failure, the agent has already been removed from the draft but is not stopped or
      // uninstalled.
      return
    }
    if (updatedText != null) latestConfigFileText = updatedText

    stopAndUninstallAgent(agentId = entry.id, distribution = entry.distribution)

    runPendingAutoApply()
  }

  fun updateAgentConfig(
    agentId: AcpAgentId,
    newConfig: AcpAgentConfig,
  ) {
    if (!isJsonValid) return
    // Clear session override so UI re-derives the version from the updated config.
    sessionReconciledRegistryVersions.remove(agentId)
    reconciledRegistryVersions = reconciledRegistryVersions - agentId
    val currentParsed = currentConfig
    encodeAndUpdateConfig(currentParsed.copy(agentServers = currentParsed.agentServers + (agentId to newConfig)))
    // Skipped while raw JSON edits are pending, so hand-typed text is not written by an immediate
    // apply.
    if (applyMode == ApplyMode.IMMEDIATE && !hasRawJsonEdits) applyAsync()
  }

  /** Observes disk config change broadcast from [LocalAcpServerRegistry] and propagate UI state. */
  suspend fun observeDiskUpdates() {
    serverRegistry.configUpdates.collect {
      val liveText = serverRegistry.readConfigText()
      val liveConfig = LocalAcpServerRegistry.parseConfig(liveText)
      withContext(uiContext) {
        // Without pending edits the disk text is taken verbatim. With invalid JSON the user's text
        // is left untouched.
        if (!hasPendingUserEdits) {
          configTextBacking = liveText
          rawJsonEdited = false
        } else if (isJsonValid) {
          // Keep the user's edits and overlay the changes made on disk.
          encodeAndUpdateConfig(reconcileWithDiskConfig(currentConfig, appliedConfig, liveConfig))
        }
        // This must stay last. The reconcile call above uses appliedConfig, which is derived from
        // the previous latestConfigFileText, as its snapshot. Updating this first would make
        // snapshot and live equal, and no disk delta would be applied.
        latestConfigFileText = liveText
      }
    }
  }

  /** Probes disk state of the given agents that have not been probed yet. */
  suspend fun probeUnprobedAgents(agentIds: Set<AcpAgentId>) {
    // Filter under a single [installedDiskInfo] snapshot
    val unprobedAgentIds = agentIds - installedDiskInfo.keys - installingAgents.keys
    if (unprobedAgentIds.isEmpty()) return
    val probedInfo = withContext(ioDispatcher) { probeInstalledAgentsOnDisk(agentIds = unprobedAgentIds) }
    // Entries already present win over probe results, because the right operand of + overrides.
    withContext(uiContext) { installedDiskInfo = probedInfo + installedDiskInfo }
  }

  /** Mirrors the agent installs running in [AcpAgentInstallService] into this model. */
  suspend fun observeExternalInstalls() {
    val service = externalInstallService ?: return
    kotlinx.coroutines.coroutineScope {
      service.installingAgentIds.collect { ids ->
        withContext(uiContext) { externalInstallingAgentIds = ids }
      }
    }
  }

  /**
   * Builds the fully-decorated list of all displayed agents. Includes:
   * - Agents from the remote registry (from Marketplace)
   * - Locally configured agents in acp.json that aren't in the registry (LOCAL source)
   */
  private fun buildAgentItems(): List<AcpAgentItemUiState> {
    val configuredIds = currentConfig.agentServers.keys

    val enrichById = mutableMapOf<AcpAgentId, AcpRegistryEntry>()
    // Use registry entries found on disk for configured agents
    for (id in configuredIds) {
      installedDiskInfo[id]?.registryEntry?.let { enrichById[id] = it }
    }

    val rawById = registryAgents.associateBy { it.id }
    // Registry agents without distribution info take the entry found on disk, if any
    val hydratedAgents = registryAgents.map { entry ->
      if (entry.distribution == null) enrichById[entry.id] ?: entry else entry
    }
    val hydratedById = hydratedAgents.associateBy { it.id }
    // Identify configured agents that didn't match any (hydrated) registry entry
    val unmatchedIds = configuredIds - hydratedById.keys
    val fallbackEntries = if (unmatchedIds.isEmpty()) emptyList() else {
      val knownEntries = enrichById + hydratedById
      unmatchedIds.map { id -> RemoteAcpRegistryService.resolveAgentEntry(id, knownEntries) }
    }
    val allEntries = hydratedAgents + fallbackEntries
    return allEntries.map { entry ->
      val serverConfig = rawById[entry.id]
      entry.toAgentItemUiState(remoteVersion = serverConfig?.version)
    }
  }

  /** Converts a resolved [AcpRegistryEntry] into display state reading UI overlay. */
  private fun AcpRegistryEntry.toAgentItemUiState(remoteVersion: String?): AcpAgentItemUiState {
    val isInstalled = this.id in currentConfig.agentServers
    val disk = this.id.takeIf { isInstalled }?.let { installedDiskInfo[it] }
    // The probed binary version takes precedence over the configured version.
    val versionToCompare = disk?.binaryVersion ?: currentConfig.agentServers[this.id]?.effectiveConfigVersion()
    val hasUpdate = isInstalled && hasAvailableUpdate(versionToCompare, remoteVersion, reconciledRegistryVersions[this.id])
    return AcpAgentItemUiState(
      AcpAgentInstaller.withInstalledIcon(this, disk?.iconUri, disk?.isMonochromaticIcon),
      versionToCompare,
      hasUpdate,
    )
  }

  /**
   * Returns a human-readable error string for the current [configText] if it fails to parse as a valid
   * [AcpServers] config, or null if it parses cleanly.
   *
   * The raw parser exception text is cut before `JSON input:`, the first line break and `at path:`;
   * when it contains an offset, the message is prefixed with the line and column of that offset.
   */
  private fun computeJsonError(): String? {
    val text = configText
    if (text.isBlank()) return null
    return try {
      lenientJson.decodeFromString<AcpServers>(text)
      null
    } catch (e: Exception) {
      // Humanize the raw exception: extract the offset from the message
      // and convert it to a human-friendly "Line X, column Y:" prefix
      val raw = e.message ?: return AcpHostBundle.message("acp.registry.error.unknown")
      val offsetMatch = OFFSET_FIND_REGEX.find(raw)
      val strippedMessage = raw
        .substringBefore(" JSON input:")
        .substringBefore("\n")
        .substringBefore(" at path:")
        .trim()

      if (offsetMatch != null) {
        // The offset is clamped into the text. An unparsable offset falls back to 0.
        val offset = offsetMatch.groupValues[1].toIntOrNull()?.coerceIn(0, text.length) ?: 0
        val loc = StringUtil.offsetToLineColumn(text, offset)
        // offsetToLineColumn is zero-based, so both values are shifted to start at 1.
        val line = loc.line + 1
        val col = loc.column + 1

        // Strip out the offset text from the stripped message
        val regexPrefix = OFFSET_REPLACE_REGEX
        val cleanMessage = strippedMessage.replace(regexPrefix, "")
        "Line $line, column $col: $cleanMessage"
      } else {
        strippedMessage
      }
    }
  }
}

private val LOG = Logger.getInstance(AcpAgentsModel::class.java)

private val OFFSET_FIND_REGEX = Regex("at offset (\\d+)")

private val OFFSET_REPLACE_REGEX = Regex(" at offset \\d+")

/**
 * Compares the local binary version against the registry version while accounting for config
 * reconciliation. If the reconciled configuration version already matches the remote version,
 * no update is reported.
 */
internal fun hasAvailableUpdate(
    localVersion: String?,
    remoteVersion: String?,
    reconciledVersion: String?,
): Boolean {
    // Without both a local and a remote version there is nothing to compare, so no update is
    // reported.
    if (localVersion.isNullOrBlank() || remoteVersion.isNullOrBlank()) {
        return false
    }
    // If the reconciled version matches the remote version, suppress the update prompt.
    if (isSameVersion(reconciledVersion, remoteVersion)) {
        return false
    }

    // The remote version goes first: an update is reported only when it counts as newer than the
    // local one.
    return NodeRuntimeManager.isVersionNewer(remoteVersion, localVersion)
}

/**
 * Case-insensitive comparison of two normalized versions; blank or missing versions never match.
 */
private fun isSameVersion(first: String?, second: String?): Boolean {
    // Checked first, so a reconciled version that is null or blank never suppresses an update.
    if (first.isNullOrBlank() || second.isNullOrBlank()) {
        return false
    }
    return normalizeVersion(first).equals(normalizeVersion(second), ignoreCase = true)
}
