/*
 * Builds the "Create with AI…" entry for the new-project list and maps a Gemini session state to
 * the right panel's not-ready state. The color and stop lists sit beside them at file level.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.studio.ml.onboarding.common.v2.GeminiUserSessionState
import com.android.tools.idea.npw.project.ProjectEntryListCell
import icons.StudioIconsCompose
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider

/**
 * Ten entries, the same count as lightColors and stops. The last two are transparent.
 */
private val darkColors = listOf(
  Color(0xFF3574F0), Color(0xFF366ACE),
  Color(0xFF3574F0), Color(0xFF955AE0),
  Color(0xFF366ACE), Color(0xFF955AE0),
  Color(0xFF366ACE), Color(0xFF3574F0), Color.Transparent, Color.Transparent,
)

private val lightColors = listOf(
  Color(0xFF588CF3), Color(0xFF709CF5),
  Color(0xFF588CF3), Color(0xFF834DF0),
  Color(0xFF709CF5), Color(0xFF834DF0),
  Color(0xFF709CF5), Color(0xFF588CF3), Color.Transparent, Color.Transparent,
)

/**
 * Ten fractions rising from 0 to 1, as many as each color list.
 */
val stops = listOf(
  0.0f, .09f,
  .20f, .24f,
  .35f, .44f,
  .50f, .56f,
  .75f, 1.0f,
)

@Composable
fun AiListCell(isSelected: Boolean, isFocused: Boolean) {
  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    ProjectEntryListCell(
      "Create with AI\u2026",
      StudioIconsCompose.StudioBot.genericAiAction,
      isSelected,
      isFocused
    )
    // The padding applies inside the 260dp width, so the 3dp line spans 220dp, and the divider
    // takes 19dp of height.
    Divider(
      orientation = Orientation.Horizontal,
      modifier = Modifier.width(260.dp).padding(horizontal = 20.dp, vertical = 8.dp),
      thickness = 3.dp,
    )
  }
}

fun GeminiUserSessionState.toNotReadyState(): AiRightPanelState.NotReady {
  // Complete also maps to Loading. This when has no else branch, so a new state or reason fails to
  // compile until it is mapped here.
  return when (this) {
    is GeminiUserSessionState.Resolving,
    is GeminiUserSessionState.Complete,
      -> AiRightPanelState.Loading
    is GeminiUserSessionState.Incomplete -> {
      when (this.reason) {
        is GeminiUserSessionState.IncompleteReason.Unauthorized ->
          AiRightPanelState.SignedOut
        is GeminiUserSessionState.IncompleteReason.OnboardingIncomplete ->
          AiRightPanelState.OnboardingRequired
      }
    }
  }
}
