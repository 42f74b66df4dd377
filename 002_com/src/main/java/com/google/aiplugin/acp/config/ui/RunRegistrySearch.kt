/*
 * Fetches registry agents for a query after a debounce and publishes the result into Compose
 * state. The error fields are cleared on success and filled on failure.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.config.RemoteAcpRegistryService
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

internal suspend fun runRegistrySearch(
    query: String,
    registryService: RemoteAcpRegistryService,
    forceRefresh: Boolean,
    isFetching: MutableState<Boolean>,
    currentOnRegistryAgentsChange: State<(List<AcpRegistryEntry>) -> Unit>,
    registryErrorMessage: MutableState<String?>,
    registryErrorDetails: MutableState<String?>,
    registryErrorUrl: MutableState<String?>,
) {
    // Debounce typed queries; an empty query is fetched right away.
    if (query.isNotEmpty()) {
        // Because delay is cancellable, cancelling the caller here ends the search before any
        // state changes.
        delay(300.toDuration(DurationUnit.MILLISECONDS))
    }
    isFetching.value = true
    try {
        when (val result = registryService.fetchAgents(query, forceRefresh)) {
            is RemoteAcpRegistryService.FetchResult.Success -> {
                // Calls whichever callback is current when the fetch returns.
                currentOnRegistryAgentsChange.value(result.agents)
                registryErrorMessage.value = null
                registryErrorDetails.value = null
                registryErrorUrl.value = null
            }
            is RemoteAcpRegistryService.FetchResult.Error -> {
                // A failed fetch still replaces the list, with fallbackAgents.
                currentOnRegistryAgentsChange.value(result.fallbackAgents)
                registryErrorMessage.value = result.message
                registryErrorDetails.value = result.details
                registryErrorUrl.value = result.url
            }
        }
    } finally {
        // Also runs if fetchAgents throws or is cancelled, so the loading flag does not stay set.
        isFetching.value = false
    }
}
