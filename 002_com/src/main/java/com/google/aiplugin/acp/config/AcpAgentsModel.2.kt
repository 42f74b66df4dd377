package com.google.aiplugin.acp.config

import com.google.aiplugin.agents.npx.NodeRuntimeManager
import com.intellij.openapi.diagnostic.Logger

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
