package com.google.aiplugin.acp.config

internal class AcpAgentsModelLoadPersistedConfig(
  private val model: AcpAgentsModel,
  private val fileText: String,
  private val probedDiskInfo: Map<AcpAgentId, InstalledAgentDiskInfo>,
  private val diskInfoBeforeProbe: Map<AcpAgentId, InstalledAgentDiskInfo?>,
  private val parsed: AcpServers,
)  {
  operator fun invoke() {
      val wasModified = model.isModified()
      model.latestConfigFileText = fileText
      // Disk text replaces the editor text when there are no unsaved edits, or when the editor
      // holds only an empty JSON object.
      if (!wasModified || model._configText == "{}") {
        model._configText = fileText
        // The editor adopts the disk text: reset the raw-JSON edit flag and take a
        // copy of the session's reconciled registry versions.
        model.rawJsonEdited = false
        // toMap takes a snapshot, so later session changes leave this copy untouched.
        model.reconciledRegistryVersions = AcpAgentsModel.sessionReconciledRegistryVersions.toMap()
      }
      // Merge the probed disk info, compared against the info held before the probe.
      model.mergeProbedDiskInfo(probedDiskInfo, diskInfoBeforeProbe)
      // Prune disk-presence entries for agents present neither in the parsed
      // config nor in the in-memory config.
      val knownAgentIds = parsed.agentServers.keys + model.currentConfig.agentServers.keys
      model.installedDiskInfo = model.installedDiskInfo.filterKeys { it in knownAgentIds }
      // Pick the INSTALLED tab if the persisted config has non-default agents.
      // Done only once.
      if (!model.initialTabSet) {
        // A config holding only the default agent leaves the selected tab unchanged.
        val hasNonDefault = parsed.agentServers.keys.any { it != LocalAcpServerRegistry.DEFAULT_AGENT_ID }
        if (hasNonDefault) model.selectedTab = AcpAgentsModel.Tab.INSTALLED
        model.initialTabSet = true
      }
  }
}
