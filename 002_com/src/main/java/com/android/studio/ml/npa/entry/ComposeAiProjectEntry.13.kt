package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.text.input.insert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.awtTransferable
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp
import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.ui.ModelPickerEvent
import com.google.studiobot.ui.TrajectoryEvent
import com.intellij.openapi.project.Project
import icons.SmlIconsCompose
import java.nio.file.Path
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.markdown.Markdown
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.banner.BannerIconActionScope
import org.jetbrains.jewel.ui.component.styling.ChipColors
import org.jetbrains.jewel.ui.component.styling.ChipStyle
import org.jetbrains.jewel.ui.theme.chipStyle

/**
 * Chip style based on the theme's chip style, using the entry's chip background and border
 * colors for every state except the disabled ones.
 */
@Composable
private fun rememberChipStyle(): ChipStyle {
  // This getter is read here because the calculation lambda passed to remember cannot read
  // composable values.
  val defaults = JewelTheme.chipStyle
  val bg = SolidColor(AIProjectEntryColors.chipBackground)
  val border = AIProjectEntryColors.chipBorder
  // The remember call has no keys, so the style is built on first composition and reused; later
  // theme or entry colour changes are not picked up while this stays composed.
  return remember {
    // Disabled states and all content colours come from the theme, so disabled chips still look
    // disabled.
    ChipStyle(
      colors = ChipColors(
        background = bg,
        backgroundDisabled = defaults.colors.backgroundDisabled,
        backgroundSelected = bg,
        backgroundSelectedFocused = bg,
        backgroundSelectedHovered = bg,
        backgroundSelectedPressed = bg,
        backgroundSelectedDisabled = defaults.colors.backgroundSelectedDisabled,
        backgroundFocused = bg,
        backgroundHovered = bg,
        backgroundPressed = bg,
        content = defaults.colors.content,
        contentDisabled = defaults.colors.contentDisabled,
        contentFocused = defaults.colors.contentFocused,
        contentPressed = defaults.colors.contentPressed,
        contentHovered = defaults.colors.contentHovered,
        contentSelected = defaults.colors.contentSelected,
        contentSelectedDisabled = defaults.colors.contentSelectedDisabled,
        contentSelectedPressed = defaults.colors.contentSelectedPressed,
        contentSelectedFocused = defaults.colors.contentSelectedFocused,
        contentSelectedHovered = defaults.colors.contentSelectedHovered,
        border = border,
        borderDisabled = defaults.colors.borderDisabled,
        borderFocused = border,
        borderHovered = border,
        borderPressed = border,
        borderSelected = border,
        borderSelectedDisabled = defaults.colors.borderSelectedDisabled,
        borderSelectedFocused = border,
        borderSelectedHovered = border,
        borderSelectedPressed = border,
        debugOutline = null,
      ),
      metrics = defaults.metrics,
    )
  }
}

/**
 * Returns whether the given [path] is AI-excluded in [project], using the exclusion status
 * reported by [AiExcludeService].
 */
private fun aiRightPanelIsExcluded(project: Project, path: Path): Boolean =
  isAiExcluded(project, { StudioBot.getInstance() }) { it.getExclusionStatus(path) }

private fun applyPromptToTextField(uiModel: AiProjectEntryModel, promptData: PromptData) {
  uiModel.textFieldState.edit {
    // Inserting at the selection end keeps any selected text and adds the prompt after it; with a
    // collapsed cursor it goes at the cursor.
    insert(selection.end, promptData.prompt)
  }
}

private fun BannerIconActionScope.privacyBannerDismissIcon(
  onEvent: (AiRightPanelEvent) -> Unit,
) {
  iconAction(
    SmlIconsCompose.Dismiss,
    StudioGeminiBundle.message("studio.gemini.banner.dismiss"),
  ) {
    // This only reports the dismissal; hiding the banner is left to the event handler.
    onEvent(AiRightPanelEvent.PrivacyBannerDismissed)
  }
}

/** Markdown content of the privacy banner; clicked links are forwarded as [AiRightPanelEvent.OpenUrl]. */
@Composable
private fun privacyBannerMarkdown(markdown: String, onEvent: (AiRightPanelEvent) -> Unit) {
  Markdown(
    markdown,
    modifier = Modifier.testTag("chat.onboarding.privacyBanner.markdown"),
    onUrlClick = { url -> onEvent(AiRightPanelEvent.OpenUrl(url)) },
  )
}

/**
 * A drop is accepted under the same rule as a paste.
 */
private fun DragAndDropEvent.inputAreaCanDrop(): Boolean = canDropOrPaste(awtTransferable)

@Composable
private fun inputAreaPlaceholder(placeholderText: String) {
  Text(placeholderText)
}

private fun inputAreaRemoveImage(onEvent: (AiRightPanelEvent) -> Unit, id: String) {
  onEvent(AiRightPanelEvent.RemoveImage(id))
}

/**
 * Maps a [TrajectoryEvent] into the corresponding [AiRightPanelEvent].
 */
private fun actionsRowTrajectoryEvent(onEvent: (AiRightPanelEvent) -> Unit, event: TrajectoryEvent) {
  // Only agent selection and agent settings are forwarded; every other trajectory event is
  // dropped.
  when (event) {
    is TrajectoryEvent.SelectAgent -> onEvent(AiRightPanelEvent.SelectAgent(event.agentId))
    is TrajectoryEvent.OpenAgentSettings -> onEvent(AiRightPanelEvent.ConfigureAgents)
    else -> {}
  }
}

private fun actionsRowModelPickerEvent(onEvent: (AiRightPanelEvent) -> Unit, modelPickerEvent: ModelPickerEvent) {
  onEvent(AiRightPanelEvent.ModelPicker(modelPickerEvent))
}

@Composable
private fun FlowRowScope.promptButtonsContent(prompts: List<PromptData>, onPromptClicked: (PromptData) -> Unit) {
  // One button per prompt, in list order; an empty list adds nothing to the row.
  prompts.forEach { prompt -> PromptButton(prompt, onPromptClicked) }
}

@Composable
private fun promptButtonContent(prompt: PromptData) {
  Text(prompt.title, fontSize = 13.sp)
}
