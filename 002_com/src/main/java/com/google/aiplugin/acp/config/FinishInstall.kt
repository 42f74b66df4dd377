package com.google.aiplugin.acp.config

/**
 * Tears down the in-flight install lock state after a terminal install transition. Does nothing
 * while an install job for the agent is still registered.
 */
private suspend fun AcpAgentsModel.finishInstall(
  entry: AcpRegistryEntry,
  reprobedInfo: InstalledAgentDiskInfo?,
) {
  // Leave the install state to the job still registered for this id.
  if (installJobs.containsKey(entry.id)) {
    return
  }

  // Lock and pre-install entry are released together, before any disk info is committed.
  installingAgents -= entry.id
  preInstallEntries.remove(entry.id)

  // Commit the re-probed disk info only while the agent is still configured; otherwise drop its row.
  if (reprobedInfo != null) {
    val stillConfigured = entry.id in currentConfig.agentServers
    installedDiskInfo = if (stillConfigured) {
      installedDiskInfo + (entry.id to reprobedInfo)
    } else {
      installedDiskInfo - entry.id
    }
  }

  // Run any auto-apply work queued while this install was in flight.
  runPendingAutoApply()
}
