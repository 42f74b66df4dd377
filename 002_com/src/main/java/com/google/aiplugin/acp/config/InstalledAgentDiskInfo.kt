/*
 * Holds optional version, icon and registry details for an installed agent.
 */
package com.google.aiplugin.acp.config

data class InstalledAgentDiskInfo(
    val binaryVersion: String? = null,
    val iconUri: String? = null,
    val isMonochromaticIcon: Boolean? = null,
    val registryEntry: AcpRegistryEntry? = null,
)
