/*
 * Composes a single entry of the lazy registry-agent list. It reads the item at index, compares
 * its agent id with the current selection and reads the panel's focus flag, then emits an AgentRow
 * followed by a horizontal divider spanning the width. An AgentClickActionAlt is stored in the
 * composition, so the row receives the same click object across recompositions of an unchanged
 * item.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.ui.AcpHostUi

import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider

class AcpRegistryAgentItemAlt(private val items: List<AcpAgentItemUiState>, private val selectedRegistryAgent: MutableState<AcpRegistryEntry?>, private val isPanelFocused: MutableState<Boolean>, private val focusRequester: FocusRequester) :  Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // For the index, 32 marks a change and 16 marks none when the caller did not already
        // supply these bits.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Only a dirty value carrying 128, 16 and 2 but not 1 masks to 146 and permits skipping;
        // otherwise shouldExecute runs the body.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Index must lie within items, or the lookup throws.
            val item = items[index]
            composer.startReplaceGroup(-1774603427)
            val agent = item.agent
            val selected = selectedRegistryAgent.value?.id == item.agent.id
            val focused = isPanelFocused.value
            val hasUpdate = item.hasUpdate
            val installedVersion = item.installedVersion
            val invalid = composer.changedInstance(item)
            var onClick = composer.rememberedValue()
            // Empty means nothing has been remembered yet, as on first composition.
            if (invalid || onClick === Composer.Companion.Empty) {
                val localFocusRequester = focusRequester
                val localSelectedRegistryAgent = selectedRegistryAgent
                val created = AgentClickActionAlt(item, localFocusRequester, localSelectedRegistryAgent)
                composer.updateRememberedValue(created)
                onClick = created
            }
            AgentRow(agent, selected, focused, onClick as Function0<Unit>, null, hasUpdate, installedVersion, composer, 0, 16)
            Divider(Orientation.Horizontal, Modifier.fillMaxWidth(), AcpHostUi.Settings.getDividerAndBorderColor(composer, 6), 0f, 0f, null, composer, 54, 56)
            // Closes the group opened with the key above, so the two calls must stay paired.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
