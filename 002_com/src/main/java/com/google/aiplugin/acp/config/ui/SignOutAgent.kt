/*
 * Signs an agent out through the process manager and mirrors progress, a result message and an
 * error flag into three Compose states.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.runtime.MutableState

import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.AcpProcessManager

import java.util.concurrent.CancellationException

/**
 * Helper function to sign out from an agent without blocking.
 */
internal suspend fun signOutAgent(processManager: AcpProcessManager, agentId: AcpAgentId, isSigningOut: MutableState<Boolean>, signInResult: MutableState<String?>, isSignInError: MutableState<Boolean>) {
    // Earlier results and errors are cleared first, so none shows during logout.
    isSigningOut.value = true
    signInResult.value = null
    isSignInError.value = false
    try {
        val agent = processManager.getAgent(agentId)
        agent.logout()
        signInResult.value = AcpHostBundle.message("acp.auth.signedout")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LOG.warn("Logout failed for $agentId", e)
        signInResult.value = e.message ?: AcpHostBundle.message("acp.auth.failed.generic")
        isSignInError.value = true
    } finally {
        // Runs on success, failure and cancellation, so the progress flag is always reset.
        isSigningOut.value = false
    }
}
