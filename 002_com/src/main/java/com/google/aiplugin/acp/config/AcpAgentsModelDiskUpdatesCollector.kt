package com.google.aiplugin.acp.config

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class AcpAgentsModelDiskUpdatesCollector(
  private val model: AcpAgentsModel
) : FlowCollector<AcpServers> {

  override suspend fun emit(value: AcpServers) {
    // No disk text has been loaded yet, so there is nothing to compare against and the update is
    // dropped.
    if (model.latestConfigFileText.isEmpty()) return

    val newDiskText = try {
      model.prettyJson.encodeToString(AcpServers.serializer(), value)
    } catch (_: Exception) {
      return
    }

    // Comparing trimmed text keeps whitespace-only differences from replacing local state.
    if (newDiskText.trim() == model.latestConfigFileText.trim()) return

    val wasModified = model.isModified()

    if (!wasModified &&
      model.installingAgents.isEmpty() &&
      model._configText != "{}"
    ) {
      // No local pending changes while the installer is idle; sync UI state to disk directly.
      model.latestConfigFileText = newDiskText
      model._configText = newDiskText
      model.rawJsonEdited = false

      model.reconciledRegistryVersions = AcpAgentsModel.sessionReconciledRegistryVersions.toMap()
    } else if (!wasModified && model.installingAgents.isEmpty() ||
      !model.isJsonValid() || model.selectedTab == AcpAgentsModel.Tab.JSON
    ) {
      // Unmodified "{}" config, JSON has syntax errors, or the user is editing raw JSON; skip the update.
      return
    } else {
      // Merge disk updates into the local pending changes or in-progress installs.
      val snapshotDiskConfig = LocalAcpServerRegistry.parseConfig(model.latestConfigFileText)
      // The snapshot must be parsed before this overwrite, because reconciliation uses the
      // previous disk state as its base.
      model.latestConfigFileText = newDiskText

      val reconciled = model.reconcileWithDiskConfig(
        model.currentConfig,
        snapshotDiskConfig,
        value
      )
      model.encodeAndUpdateConfig(reconciled)

      model.reconciledRegistryVersions = AcpAgentsModel.sessionReconciledRegistryVersions.toMap()
    }

    // Probe the disk after the config update above.
    val diskInfoBeforeProbe = model.installedDiskInfo
    val probedDiskInfo = withContext(model.ioDispatcher) {
      model.probeInstalledAgentsOnDisk(value.agentServers.keys)
    }
    // The info is captured before the probe suspends, so the merge receives the state the probe
    // started from.
    model.mergeProbedDiskInfo(probedDiskInfo, diskInfoBeforeProbe)
  }
}
