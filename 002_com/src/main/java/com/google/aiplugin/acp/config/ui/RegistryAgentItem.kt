/*
 * Renders one registry list row, which is an AgentRow for items[index] followed by a full-width
 * divider. Selection lives in the shared selectedRegistryAgent state. Each row reads that state to
 * decide its highlight and writes it through a remembered SelectAgentAndFocus3 handler, which also
 * requests focus. When the change checks allow it, the body is skipped and the previous output is
 * kept.
 */
package com.google.aiplugin.acp.config.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.fillMaxWidth
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.aiplugin.acp.config.AcpRegistryEntry
import com.google.aiplugin.acp.ui.AcpHostUi
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider

class RegistryAgentItem(
    private val items: List<AcpAgentItemUiState>,
    private val selectedRegistryAgent: MutableState<AcpRegistryEntry?>,
    private val isPanelFocused: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // For each argument whose caller bits are zero, the composer is asked, and 0x4/0x20
        // (changed) or 0x2/0x10 (unchanged) is added.
        var `$dirty`: Int = `$changed`
        if ((`$changed` and 0x6) == 0) {
            `$dirty` =
                `$dirty` or if (`$composer`.changed(`$this$items`)) 0x4 else 0x2
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` =
                `$dirty` or if (`$composer`.changed(index)) 0x20 else 0x10
        }
        // Runs unless the masked bits equal 0x92; for example, $changed 0 with both arguments
        // unchanged gives 0x12, so the row still runs.
        if (`$composer`.shouldExecute((`$dirty` and 0x93) != 0x92, `$dirty` and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            val item: AcpAgentItemUiState = items[index]
            `$composer`.startReplaceGroup(1462483890)
            val selectedAgentId: AcpAgentId? = selectedRegistryAgent.value?.id
            // False when nothing is selected; otherwise rows match by agent id, not by entry
            // instance.
            val isSelected: Boolean =
                selectedAgentId?.let { it == item.agent.id } ?: false

            val isPanelFocused: Boolean = this.isPanelFocused.value
            // The handler is rebuilt only for a different item instance or when nothing is
            // remembered yet, so an unchanged row passes AgentRow the same lambda.
            val invalid: Boolean = `$composer`.changedInstance(item)
            var cacheValue: Any? = `$composer`.rememberedValue()
            if (invalid || cacheValue === Composer.Empty) {
                val value: () -> Unit =
                    SelectAgentAndFocus3(
                        item,
                        focusRequester,
                        selectedRegistryAgent,
                    )
                `$composer`.updateRememberedValue(value)
                cacheValue = value
            }
            @Suppress("UNCHECKED_CAST")
            AgentRow(
                item.agent,
                isSelected,
                isPanelFocused,
                cacheValue as (() -> Unit),
                null,
                item.hasUpdate,
                item.installedVersion,
                `$composer`,
                0x0,
                0x10,
            )
            Divider(
                Orientation.Horizontal,
                Modifier.fillMaxWidth(),
                AcpHostUi.Settings
                    .getDividerAndBorderColor(`$composer`, 0x6),
                Dp(0.0f),
                Dp(0.0f),
                null,
                `$composer`,
                0x36,
                0x38,
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves this row's earlier output in place without reading items or selection.
            `$composer`.skipToGroupEnd()
        }
    }
}
