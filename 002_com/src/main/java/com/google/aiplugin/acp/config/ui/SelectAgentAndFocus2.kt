/*
 * Same behavior as SelectAgentAndFocus: it sets item.agent as the selected registry entry and then
 * requests focus on focusRequester.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.google.aiplugin.acp.config.AcpRegistryEntry

internal class SelectAgentAndFocus2(
    private val item: AcpAgentItemUiState,
    private val focusRequester: FocusRequester,
    private val selectedRegistryAgent: MutableState<AcpRegistryEntry?>,
) : () -> Unit {
    override fun invoke() {
        selectedRegistryAgent.value = item.agent
        focusRequester.requestFocus()
    }
}
