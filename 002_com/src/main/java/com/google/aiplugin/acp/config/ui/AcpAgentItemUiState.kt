/*
 * Holds an agent registry entry with its installed version, null by default, and update flag.
 */
package com.google.aiplugin.acp.config.ui

import com.google.aiplugin.acp.config.AcpRegistryEntry

data class AcpAgentItemUiState(
    val agent: AcpRegistryEntry,
    val installedVersion: String? = null,
    val hasUpdate: Boolean = false
)
