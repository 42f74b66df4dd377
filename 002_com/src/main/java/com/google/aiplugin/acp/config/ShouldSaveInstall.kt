package com.google.aiplugin.acp.config

import kotlin.jvm.internal.Ref

/**
 * Merges the installed config into the current config and records the probed disk info.
 * Returns false when the install lock was cleared or the agent is no longer configured.
 */
private suspend fun AcpAgentsModel.shouldSaveInstall(
  entry: AcpRegistryEntry,
  installedConfig: LocalAcpAgentConfig?,
  probedInfo: InstalledAgentDiskInfo,
  diskInfoRecorded: Ref.BooleanRef,
): Boolean {
  // The install lock was cleared, so there is nothing to apply.
  if (!installingAgents.containsKey(entry.id)) {
    return false
  }

  if (isJsonValid) {
    // Re-read fresh state at commit time so config edits made during the install survive.
    val latest = currentConfig
    // The agent was removed during the install, so return false and leave diskInfoRecorded unset.
    val existing = latest.agentServers[entry.id] ?: return false
    // A non-local existing server config is passed to the merge as null.
    val newServerConfig = mergeInstalledConfig(existing as? LocalAcpAgentConfig, installedConfig, entry)
    val finalConfig = latest.copy(
      agentServers = latest.agentServers + (entry.id to newServerConfig)
    )
    encodeAndUpdateConfig(finalConfig)
  }
  // Record disk info even when the JSON is invalid, and refresh reconciledRegistryVersions
  // from the session state.
  installedDiskInfo = installedDiskInfo + (entry.id to probedInfo)
  // Set only on this true path, so callers can tell whether disk info was written.
  diskInfoRecorded.element = true
  reconciledRegistryVersions = AcpAgentsModel.sessionReconciledRegistryVersions.toMap()
  return true
}
