/*
 * Builds the Journey editor toolbar as a composable: a row with up to two run buttons on the left,
 * each shown only when its StudioFlags feature flag is on, an information icon with a lingering
 * tooltip on the right, and a divider below. Button state comes from observable values on the view
 * model, so changes recompose the toolbar, and clicks go to the listener. The agent run and the
 * test suite run block each other: either button is disabled while the other kind of run is
 * active.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.android.studio.ml.journeys.JourneysEditorViewModel
import com.android.studio.ml.journeys.view.JourneysEditorViewListener
import com.android.tools.adtui.compose.LingeringTooltip
import com.android.tools.idea.flags.StudioFlags

import icons.StudioIconsCompose

import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * A toolbar for the Journey editor with actions for running the Journey on a device.
 */
@Composable
fun JourneyEditorToolbar(modifier: Modifier = Modifier,
                         model: JourneysEditorViewModel,
                         listener: JourneysEditorViewListener) {
  // These delegated reads subscribe the composable to the model's state, so any change in run or
  // cooldown status redraws both buttons.
  val isRunning by model.isRunning
  val isAgentRunning by model.isAgentRunning
  val isAgentRunInCooldown by model.isAgentRunInCooldown

  // SpaceBetween pushes the run buttons to the left edge and the information icon to the right
  // edge.
  Row(modifier = modifier.background(Color.Transparent).padding(horizontal = 7.dp).fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically) {
    Row(horizontalArrangement = Arrangement.spacedBy(0.dp), verticalAlignment = Alignment.CenterVertically) {
      if (StudioFlags.JOURNEYS_AGENT_EXECUTION.get()) {
        val isAgentRunButtonEnabled by model.isAgentRunButtonEnabled
        // Cooldown counts as busy, so the agent button keeps its spinner and stays disabled after
        // a run until cooldown clears; e.g. isAgentRunning false and isAgentRunInCooldown true
        // give isAgentBusy true and enabled false.
        val isAgentBusy = isAgentRunning || isAgentRunInCooldown
        val enabled = isAgentRunButtonEnabled && !isRunning && !isAgentBusy
        val tooltipText = model.agentRunButtonTooltipText.value

        Tooltip(tooltip = {
          Text(tooltipText)
        },) {
          IconButton(
            modifier = Modifier.testTag("JourneyEditor.editor.agentRunButton"),

            onClick = { listener.runOnDeviceWithAgent() },
            enabled = enabled) {
            // The spinner is drawn inside the button, so the button keeps its place and the
            // tooltip text doubles as the spinner's accessibility description.
            if (isAgentBusy) {
              CircularProgressIndicator(
                modifier = Modifier.size(16.dp).semantics { contentDescription = tooltipText }
              )
            } else {
              // A disabled button tints its icon gray, while Color.Unspecified keeps the icon's
              // own colors when enabled.
              Icon(key = AllIconsKeys.Actions.Execute, contentDescription = tooltipText, modifier = Modifier.size(16.dp),
                   tint = if (enabled) Color.Unspecified else Color.Gray)
            }
          }
        }
      }
      if (StudioFlags.JOURNEYS_TEST_SUITE_EXECUTION.get()) {
        Tooltip(tooltip = { Text(model.runButtonTooltipText.value) }) {
          // A running suite replaces the whole button with a padded spinner, so nothing is
          // clickable until isRunning turns false.
          if (isRunning) {
            Box(
              modifier = Modifier.padding(4.dp),
              contentAlignment = Alignment.TopStart) {
              CircularProgressIndicator(modifier = Modifier.size(16.dp))
            }
          }
          else {
            val isRunButtonEnabled by model.isRunButtonEnabled
            // isRunning need not be checked here because this branch is reached only when it is
            // false.
            val enabled = isRunButtonEnabled && !isAgentRunning && !isAgentRunInCooldown
            IconButton(
              onClick = { listener.runOnDevice() },
              enabled = enabled) {
              Icon(key = StudioIconsCompose.Compose.Toolbar.runOnDevice, contentDescription = "Run Journey",
                   modifier = Modifier.size(16.dp), tint = if (enabled) Color.Unspecified else Color.Gray)
            }
          }
        }
      }
    }

    LingeringTooltip(
      tooltip = {
        Text("Device not selected, please use the button in the toolbar to select one")
      }
    ) {
      Icon(key = AllIconsKeys.General.Information, contentDescription = "Device not selected",
           modifier = Modifier.size(16.dp))
    }
  }
  // The divider sits outside the Row, so it runs under the whole toolbar rather than between its
  // items.
  Divider(orientation = Orientation.Horizontal, color = JewelTheme.globalColors.borders.normal)
}
