/*
 * Builds the right-hand panel of the new-project dialog for creating a project with AI, plus the
 * list cell that selects it. AiRightPanel picks either the prompt page or one of the not-ready
 * pages from an AiRightPanelState, and toNotReadyState turns a session state into one of those
 * not-ready states. On the prompt page, typing, example-prompt chips, pasting and dropping all
 * write into the shared AiProjectEntryModel (its text field state and image attachment list).
 * Picker, banner and button actions are reported upward through the onEvent callback. Dropped or
 * pasted files are checked on an IO coroutine and only then added to the model on the EDT.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.insert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.awtTransferable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.bot.isPasteShortcutPressed
import com.android.studio.ml.designer.compose.preview.toBlob
import com.android.studio.ml.onboarding.common.v2.GeminiUserSessionState
import com.android.tools.idea.npw.project.CssGradientBrush
import com.android.tools.idea.npw.project.ProjectEntryListCell
import com.android.tools.idea.studiobot.StudioBot
import com.google.common.annotations.VisibleForTesting
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.controller.querybox.showAttachmentTooLargeError
import com.google.studiobot.ui.AgentSelectionEvent
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.ModelPickerEvent
import com.google.studiobot.ui.ModelPickerUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.querybox.DragAndDropOverlay
import com.google.studiobot.ui.querybox.TextAreaImageAttachments
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.google.studiobot.ui.querybox.attachments.InMemoryImageAttachment
import com.google.studiobot.ui.querybox.attachments.SupportedImageTypes
import com.google.studiobot.ui.querybox.attachments.isTooLargeForAttachment
import com.google.studiobot.ui.trajectory.AgentSelectorDropdown
import com.google.studiobot.ui.trajectory.ModelPicker
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.util.ui.ImageUtil
import icons.SmlIconsCompose
import icons.StudioIconsCompose
import java.awt.Image
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.markdown.Markdown
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.ActionButton
import org.jetbrains.jewel.ui.component.Chip
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.InlineInformationBanner
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.component.banner.BannerIconActionScope
import org.jetbrains.jewel.ui.component.styling.ChipColors
import org.jetbrains.jewel.ui.component.styling.ChipStyle
import org.jetbrains.jewel.ui.component.styling.LocalLinkStyle
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.chipStyle
import org.jetbrains.jewel.ui.theme.inlineBannerStyle
import org.jetbrains.jewel.ui.theme.textAreaStyle
import org.jetbrains.jewel.ui.typography

/**
 * Handles attachments from a drag-and-drop or paste operation. It updates the UI model with the
 * attachments and displays error messages for files that were excluded or too large.
 */
private fun handleTransferableAttachments(
  project: Project?,
  uiModel: AiProjectEntryModel,
  allowedAttachments: List<ImageFileAttachment>,
  excludedFileNames: List<String>,
  tooLargeFileNames: List<String>,
) {
  // Returns before touching the model when the project is already disposed; a null project still
  // goes ahead, so attachments are accepted without a project.
  if (project?.isDisposed == true) return
  // Allowed files are appended after any attachments already in the model; handleTransferable
  // calls this on its EDT dispatcher.
  uiModel.imageAttachments.addAll(allowedAttachments)
  val activeProject = project?.takeIf { !it.isDisposed }
  // Excluded and too-large files are reported separately, each only when its list is non-empty;
  // for example, two excluded files and no large ones produce the excluded-files error alone.
  if (excludedFileNames.isNotEmpty()) {
    showAttachmentExcludedError(activeProject, excludedFileNames)
  }
  if (tooLargeFileNames.isNotEmpty()) {
    showAttachmentTooLargeError(activeProject, tooLargeFileNames)
  }
}

/**
 * Left-hand list entry for the AI option: the shared project-entry cell followed by a divider. The
 * divider's modifier is 260 dp wide with 20 dp of padding on each side, so the drawn line is 220
 * dp long and 3 dp thick, with 8 dp of space above and below.
 */
@Composable
fun AiListCell(isSelected: Boolean, isFocused: Boolean) {
  Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    ProjectEntryListCell(
      "Create with AI\u2026",
      StudioIconsCompose.StudioBot.genericAiAction,
      isSelected,
      isFocused
    )
    Divider(
      orientation = Orientation.Horizontal,
      modifier = Modifier.width(260.dp).padding(horizontal = 20.dp, vertical = 8.dp),
      thickness = 3.dp,
    )
  }
}

/**
 * Maps a session state to the not-ready page to show: Resolving and Complete both give Loading,
 * and Incomplete is split by its reason, with Unauthorized giving SignedOut and
 * OnboardingIncomplete giving OnboardingRequired. NoAgentSetUp is never produced here. Both when
 * expressions have no else branch, so a new session state or reason must be mapped here before
 * this compiles.
 */
fun GeminiUserSessionState.toNotReadyState(): AiRightPanelState.NotReady {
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

// The AI right panel entry composable and the not-ready panel, which pick a page from the current state.
@Composable
fun AiRightPanel(
    state: AiRightPanelState,
    isOnboardingEnabled: Boolean,
    onEvent: (it: AiRightPanelEvent) -> Unit,
    coroutineScope: CoroutineScope,
    copyConfig: AiEntryCopyConfig = remember { AiEntryCopyConfig.defaultNewProject() },
    project: Project? = null,
    isFileExcluded: (Path) -> Boolean = remember(project) { { path -> aiRightPanelIsExcluded(project, path) } },
) {
    // Ready states get the prompt page centred in the available space, and every NotReady state
    // goes to NpaNotReadyPanel with the texts from copyConfig. The default isFileExcluded lambda
    // is remembered per project, so its identity stays the same across recompositions and the drop
    // target that InputArea remembers with it is not rebuilt each time.
    when (state) {
        is AiRightPanelState.Ready ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                NewProjectWizardWithGemini(state, coroutineScope, onEvent, copyConfig, project, isFileExcluded)
            }

        is AiRightPanelState.NotReady -> NpaNotReadyPanel(
            state = state,
            isOnboardingEnabled = isOnboardingEnabled,
            onEvent = onEvent,
            onboardingRequiredContent = copyConfig.onboardingRequiredContent,
            noAgentTitle = copyConfig.noAgentTitle,
            noAgentContent = copyConfig.noAgentContent,
        )
    }
}

/**
 * Centred page for each not-ready state. Loading and NoAgentSetUp are matched first, so they show
 * whatever isOnboardingEnabled is. For example, SignedOut with isOnboardingEnabled = false reaches
 * the else branch and shows LoginPage, not LoginPageV2. The bundle defaults apply only when a
 * caller omits the texts; AiRightPanel always passes the values from copyConfig.
 */
@Composable
fun NpaNotReadyPanel(
    state: AiRightPanelState.NotReady,
    isOnboardingEnabled: Boolean,
    onEvent: (it: AiRightPanelEvent) -> Unit,
    onboardingRequiredContent: String = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.content"),
    noAgentTitle: String = StudioGeminiBundle.message("studio.gemini.npw.entry.no.agent.title"),
    noAgentContent: String = StudioGeminiBundle.message("studio.gemini.npw.entry.no.agent.content"),
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Onboarding and sign-in pages only show when onboarding is enabled; otherwise fall back to the login page.
        when {
            state is AiRightPanelState.Loading -> CircularProgressIndicator(Modifier.testTag("NpaLoadingPage"))
            state is AiRightPanelState.NoAgentSetUp ->
                NoAgentSetUpPage(
                    onEvent,
                    noAgentTitle,
                    noAgentContent,
                )
            isOnboardingEnabled && state is AiRightPanelState.OnboardingRequired ->
                OnboardingRequiredPage(onEvent, onboardingRequiredContent)
            isOnboardingEnabled && state is AiRightPanelState.SignedOut -> LoginPageV2(onEvent)
            else -> LoginPage()
        }
    }
}

/**
 * Sign-in page used when onboarding is enabled: a gradient title, a description, a button that
 * sends SignIn through onEvent, and a link about other providers that opens the browser directly
 * instead of sending an event. It shares its test tag with LoginPage, so tests find whichever
 * login page is shown under the same tag.
 */
@Composable
private fun LoginPageV2(onEvent: (AiRightPanelEvent) -> Unit) {
  Column(
    modifier =
      Modifier.width(400.dp).testTag("ChooseAndroidProjectStep.rightPanel.geminiLogin"),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Title
    TextWithGradient(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.title"),
      modifier = Modifier.padding(bottom = 12.dp),
    )

    // Content: Description
    Text(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.content"),
      modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
      textAlign = TextAlign.Center,
      style =
        JewelTheme.defaultTextStyle.merge(
          color = JewelTheme.globalColors.text.info,
          fontSize = 13.sp,
          lineHeight = 18.sp,
        ),
    )

    // Sign-in button
    DefaultButton(
      onClick = { onEvent(AiRightPanelEvent.SignIn) },
      modifier = Modifier.padding(bottom = 12.dp),
    ) {
      Text(StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.button"))
    }

    // Link to other providers
    val linkStyles =
      TextLinkStyles(
        style = SpanStyle(color = LocalLinkStyle.current.colors.content)
      )
    // Remembered so the same listener instance survives recomposition; a click opens the help page
    // in the system browser through BrowserUtil.
    val linkListener = remember {
      LinkInteractionListener {
        BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/new-project")
      }
    }
    val link =
      LinkAnnotation.Clickable(
        tag = "other-providers",
        styles = linkStyles,
        linkInteractionListener = linkListener,
      )
    // The whole bundle string is appended inside withLink, so all of the text is the clickable
    // link.
    val annotatedString = buildAnnotatedString {
      withLink(link) {
        append(StudioGeminiBundle.message("studio.gemini.npw.entry.learn.more.other.providers"))
      }
    }
    Text(
      text = annotatedString,
      style = JewelTheme.defaultTextStyle.merge(fontSize = 12.sp),
    )
  }
}

// Right-hand panel shown when no agent is set up: a title, a description and an
// outlined button that opens the help page.
@Composable
private fun NoAgentSetUpPage(
  onEvent: (AiRightPanelEvent) -> Unit,
  titleText: String,
  contentText: String,
) {
  // This column is top-aligned, unlike LoginPageV2's centred column. The learn-more button reports
  // OpenUrl with the help address rather than opening it here.
  Column(
    modifier =
      Modifier.width(400.dp)
        .testTag("ChooseAndroidProjectStep.rightPanel.noAgentSetUp"),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = titleText,
    )
    Text(text = contentText, modifier = Modifier.padding(bottom = 20.dp))
    OutlinedButton(
      onClick = { onEvent(AiRightPanelEvent.OpenUrl("https://d.android.com/r/studio-ui/ai/byoa")) },
      content = { Text(text = StudioGeminiBundle.message("ai.plugin.generic.learn_more")) },
    )
  }
}

// Right-hand panel shown when additional onboarding is required.
@Composable
private fun OnboardingRequiredPage(
  onEvent: (AiRightPanelEvent) -> Unit,
  contentText: String,
) {

  // The title comes from the bundle while the body text comes from the caller; the button only
  // reports OpenUrl through onEvent.
  Column(
    modifier =
      Modifier.width(400.dp)
        .testTag("ChooseAndroidProjectStep.rightPanel.onboardingRequired"),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.title"),
    )
    Text(text = contentText, modifier = Modifier.padding(bottom = 20.dp))
    OutlinedButton(
      onClick = {
        onEvent(AiRightPanelEvent.OpenUrl("https://d.android.com/r/studio-ui/gemini/new-project"))
      },
      content = {
        Text(
          text = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.button")
        )
      },
    )
  }
}

// region Gemini-Powered Panel

@Composable
private fun LoginPage() {
  // Fallback sign-in page for when onboarding is disabled. Its button opens the help page straight
  // in the browser and sends no event, so nothing on this page reaches onEvent.
  Column(
    modifier = Modifier
      .width(400.dp)
      .testTag("ChooseAndroidProjectStep.rightPanel.geminiLogin"),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.not.signed.in.title")
    )
    Text(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.not.signed.in.content"),
      modifier = Modifier.padding(bottom = 20.dp)
    )
    OutlinedButton(onClick = {
      BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/new-project")
    }) {
      Text(StudioGeminiBundle.message("studio.gemini.npw.entry.button.label.signin"))
    }
  }
}

/**
 * Prompt page for a Ready state, stacked top to bottom: the title, the input area, an optional
 * privacy banner, the example prompt chips and an optional tip banner. Text and attachments land
 * in state.uiModel, while every action goes out through onEvent.
 */
@Composable
private fun NewProjectWizardWithGemini(
  state: AiRightPanelState.Ready,
  coroutineScope: CoroutineScope,
  onEvent: (AiRightPanelEvent) -> Unit,
  copyConfig: AiEntryCopyConfig,
  project: Project?,
  isFileExcluded: (Path) -> Boolean
) {
  val uiModel = state.uiModel

  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Title(
      title = copyConfig.title,
      subtitle = copyConfig.subtitle,
      modifier = Modifier.padding(bottom = 24.dp)
    )

    InputArea(
      modifier = Modifier.padding(bottom = 16.dp),
      uiModel = uiModel,
      modelPickerUiState = state.modelPickerUiState,
      agentPickerUiState = state.agentPickerUiState,
      coroutineScope = coroutineScope,
      placeholderText = copyConfig.placeholderText,
      project = project,
      isFileExcluded = isFileExcluded,
      onEvent = onEvent,
    )

    // The banner text depends on whether the provider is enterprise. shouldShow also blocks the
    // tip banner below, so at most one of the two banners is shown.
    if (state.privacyBannerContext.shouldShow) {
      val privacyBannerText =
        if (state.privacyBannerContext.isEnterpriseProvider)
          StudioGeminiBundle.message("studio.gemini.npa.onboarding.privacy.banner.enterprise.text")
        else StudioGeminiBundle.message("studio.gemini.npa.onboarding.privacy.banner.consumer.text")
      PrivacyBanner(
        markdown = privacyBannerText,
        onEvent = onEvent,
        modifier = Modifier.width(450.dp).padding(bottom = 16.dp),
      )
    }

    val examplePrompts = copyConfig.examplePrompts
    // Remembered per uiModel so the chips get a stable callback; a click inserts the prompt text
    // at the cursor rather than replacing what is already in the field.
    val onPromptClicked = remember(uiModel) { { promptData: PromptData -> applyPromptToTextField(uiModel, promptData) } }
    PromptButtons(
      prompts = examplePrompts,
      modifier = Modifier.padding(bottom = 16.dp),
      onPromptClicked = onPromptClicked,
    )

    // The tip is shown only when no agent or a built-in agent is selected.
    val isBuiltInAgentSelected = state.agentPickerUiState?.selectedAgent?.isBuiltIn ?: true
    // Every condition must hold for the tip to show. For example, with a built-in agent, the tip
    // not yet closed and no privacy banner, it still stays hidden when isModelProviderAiStudio is
    // true.
    if (copyConfig.showModelKeyTip &&
      uiModel.isShowingTip &&
      isBuiltInAgentSelected &&
      !state.isModelProviderAiStudio &&
      !state.privacyBannerContext.shouldShow) {
      // CloseTip is only reported; the banner stays until isShowingTip, or another condition
      // above, changes.
      val onCloseTip = remember(onEvent) { { onEvent(AiRightPanelEvent.CloseTip) } }
      TipsAndTricksBanner(onCloseTip = onCloseTip)
    }
  }
}

// endregion

/** Gradient colors used for the title text in the dark theme. */
private val darkColors = listOf(
  Color(0xFF5887FF), // Blue
  Color(0xFF5ED1E4), // Sky
  Color(0xFF7169BE), // Purple
)

/** Gradient colors used for the title text in the light theme. */
private val lightColors = listOf(
  Color(0xFF3186FF), // Blue
  Color(0xFF21B3D4), // Sky
  Color(0xFF4F3F9B), // Purple
)

/**
 * Gradient stop positions scaled to 0..1 by dividing by 700: 0, 314/700 ≈ 0.449 and 1, one stop
 * for each of the three colours in darkColors and lightColors.
 */
private val stops = listOf(0f, 314f, 700f).map { it / 700.0f }

/**
 * Information banner holding the privacy markdown with a dismiss icon; both the dismiss action and
 * link clicks are reported through onEvent, and the icon-actions lambda is remembered per onEvent.
 */
@Composable
private fun PrivacyBanner(
  markdown: String,
  onEvent: (AiRightPanelEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  InlineInformationBanner(
    modifier = modifier.testTag("chat.onboarding.privacyBanner.root"),
    iconActions = remember<BannerIconActionScope.() -> Unit>(onEvent) { { privacyBannerDismissIcon(onEvent) } },
    style = JewelTheme.inlineBannerStyle.information,
    content = { privacyBannerMarkdown(markdown, onEvent) },
  )
}

/**
 * Gradient title with a smaller subtitle beneath it in the theme's info text colour, 13 sp at
 * weight 500.
 */
@Composable
private fun Title(title: String, subtitle: String, modifier: Modifier = Modifier) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 8.dp),
      text = title,
    )

    org.jetbrains.jewel.ui.component.Text(
      text = subtitle,
      style = JewelTheme.defaultTextStyle.merge(
        color = JewelTheme.globalColors.text.info,
        fontSize = 13.sp,
        fontWeight = FontWeight(500),
        lineHeight = 16.sp,
      ),
    )
  }
}

/** Text drawn with a gradient brush that follows the current (dark or light) theme. */
@Composable
private fun TextWithGradient(
  modifier: Modifier = Modifier,
  text: String,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
) {
  // The brush is rebuilt only when the theme switches between dark and light, so ordinary
  // recompositions reuse it.
  val isDark = JewelTheme.isDark
  val brush = remember(isDark) {
    CssGradientBrush(
      -16.0,
      colors = if (isDark) darkColors else lightColors,
      stops = stops,
      viewBoxHeight = 4.0f,
    )
  }
  // Size, weight and tighter letter spacing are merged first; the brush set through copy then
  // becomes the text fill in place of a plain colour.
  org.jetbrains.jewel.ui.component.Text(
    text = text,
    modifier = modifier,
    style = textStyle.merge(
      fontSize = 24.sp,
      fontWeight = FontWeight.Medium,
      letterSpacing = (-1).sp,
    ).copy(
      brush = brush,
    ),
  )
}

/**
 * Returns whether `transferable` offers at least one of [DataFlavor.stringFlavor],
 * [DataFlavor.imageFlavor] or [DataFlavor.javaFileListFlavor].
 */
fun canDropOrPaste(transferable: Transferable) =
  transferable.isDataFlavorSupported(DataFlavor.stringFlavor) ||
    transferable.isDataFlavorSupported(DataFlavor.imageFlavor) ||
    transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)

/**
 * Handles content pasted or dropped onto the AI project entry: image files, images and text, tried in
 * that order. Returns whether the transferable was handled.
 */
@VisibleForTesting
fun handleTransferable(
  transferable: Transferable,
  uiModel: AiProjectEntryModel,
  project: Project?,
  isFileExcluded: (Path) -> Boolean,
  coroutineScope: CoroutineScope,
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  edtDispatcher: CoroutineContext = Dispatchers.EDT + ModalityState.current().asContextElement(),
): Boolean {
  // A disposed project rejects the transfer at once; returning false lets a paste shortcut fall
  // through to the text area.
  if (project?.isDisposed == true) {
    return false
  }
  // Set as soon as a flavour is accepted, which makes the later flavour checks skip.
  var handled = false
  if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
    // Only files whose lowercased extension is in SupportedImageTypes are kept; for example,
    // PHOTO.PNG matches png and notes.txt is silently dropped. A failed read or a payload that is
    // not a list gives null.
    val imageFiles =
      try {
        @Suppress("UNCHECKED_CAST")
        (transferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<File>)?.filter {
          SupportedImageTypes.extensions.contains(it.extension.lowercase())
        }
      } catch (e: Exception) {
        null
      }
    // When no supported image file remains, for example after a drop of only text files, the file
    // list counts as unhandled and the image and text flavours get their turn.
    if (!imageFiles.isNullOrEmpty()) {
      // handled is set before the background checks finish, so the caller gets true even if every
      // file later turns out to be excluded or too large.
      handled = true
      // File checks run off the UI thread on ioDispatcher; the three result lists are local to
      // this coroutine and reach the model only on the EDT.
      coroutineScope.launch(ioDispatcher) {
        val allowedAttachments = mutableListOf<ImageFileAttachment>()
        val excludedFileNames = mutableListOf<String>()
        val tooLargeFileNames = mutableListOf<String>()
        for (file in imageFiles) {
          // The project can be disposed while files are being checked, so each iteration can end
          // the whole job and drop the partial results.
          if (project?.isDisposed == true) {
            return@launch
          }
          // A file whose path cannot be converted is skipped without appearing in either error
          // list.
          val path =
            try {
              file.toPath()
            } catch (e: InvalidPathException) {
              continue
            }
          // Exclusion is checked before size, so a file that is both excluded and too large is
          // reported only as excluded.
          if (isFileExcluded(path)) {
            excludedFileNames.add(file.name)
            continue
          }
          // Files found in the local VFS use the attachment size check on their virtual file; the
          // raw byte length on disk is the fallback.
          val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file)
          // Files not known to the VFS are checked against a 25 MB limit.
          val isTooLarge =
            if (virtualFile != null) virtualFile.isTooLargeForAttachment() else file.length() > 26214400L
          if (isTooLarge) {
            tooLargeFileNames.add(file.name)
            continue
          }
          allowedAttachments.add(ImageFileAttachment(file, file.absolutePath))
        }
        // This last disposal check comes before the thread switch, so a disposed project gets no
        // EDT dispatch at all.
        if (project?.isDisposed == true) {
          return@launch
        }
        // The model update and error notices run on the EDT under the modality captured when
        // handleTransferable was called, so they can run while a modal dialog is open. Disposal is
        // checked once more because the switch takes time.
        withContext(edtDispatcher) {
          if (project?.isDisposed == true) {
            return@withContext
          }
          handleTransferableAttachments(project, uiModel, allowedAttachments, excludedFileNames, tooLargeFileNames)
        }
      }
    }
  }
  // Raw image data, such as a screenshot on the clipboard, is turned into a BufferedImage and
  // encoded with toBlob; a null at either step leaves handled false, so text is tried next.
  if (!handled && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
    try {
      val blob =
        (transferable.getTransferData(DataFlavor.imageFlavor) as? Image)?.let {
          ImageUtil.toBufferedImage(it)?.toBlob()
        }
      if (blob != null) {
        // Unlike files, in-memory images are added at once on the calling thread, with no
        // exclusion or size check.
        uiModel.imageAttachments.add(InMemoryImageAttachment(blob.data, blob.mimeType))
        handled = true
      }
    } catch (e: Exception) {
      // Unreadable image data falls through to the text flavor.
    }
  }
  // Text is inserted at the end of the current selection, so a selected range is kept and the text
  // follows it; null, empty or whitespace-only text counts as unhandled.
  if (!handled && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
    try {
      val text = transferable.getTransferData(DataFlavor.stringFlavor) as? String
      if (!text.isNullOrBlank()) {
        uiModel.textFieldState.edit { insert(selection.end, text) }
        handled = true
      }
    } catch (e: Exception) {
      // Unreadable text leaves the transferable unhandled.
    }
  }
  // False means nothing was consumed, for example a string flavour holding only spaces.
  return handled
}

// The text box with its paste and drag-and-drop handling, image attachments, the actions row
// and the drop overlay.
@Composable
private fun InputArea(
    modifier: Modifier = Modifier,
    uiModel: AiProjectEntryModel,
    modelPickerUiState: ModelPickerUiState,
    agentPickerUiState: AgentSelectorUiState?,
    coroutineScope: CoroutineScope,
    placeholderText: String,
    project: Project?,
    isFileExcluded: (Path) -> Boolean,
    onEvent: (AiRightPanelEvent) -> Unit,
) {
  // The bordered column holds the text area, the attachment strip and the actions row. The outer
  // Box lets the drop overlay sit over the column at the same size through matchParentSize.
  val textFieldRoundedCornerShape = RoundedCornerShape(4.dp)
  Box {
    Column(
      modifier =
        modifier
          .width(450.dp)
          .border(
            width = 1.dp,
            color = JewelTheme.textAreaStyle.colors.border,
            shape = textFieldRoundedCornerShape,
          )
          .background(
            color = JewelTheme.textAreaStyle.colors.background,
            shape = textFieldRoundedCornerShape,
          )
          .padding(4.dp)
          .onPreviewKeyEvent { event ->
            if (event.isPasteShortcutPressed) {
              // On the paste shortcut the system clipboard is read directly. When
              // handleTransferable returns true the key event is consumed, so the text area does
              // not paste the same content a second time.
              val contents = CopyPasteManager.getInstance().contents
              if (contents != null && canDropOrPaste(contents)) {
                return@onPreviewKeyEvent handleTransferable(contents, uiModel, project, isFileExcluded, coroutineScope)
              }
              // Returning false leaves the key to the text area's own handling, for example when
              // the clipboard is empty or offers none of the three flavours.
              return@onPreviewKeyEvent false
            } else {
              return@onPreviewKeyEvent false
            }
          }
          .dragAndDropTarget(
            shouldStartDragAndDrop = { it.inputAreaCanDrop() },
            target =
              remember(uiModel, project, isFileExcluded, coroutineScope) {
                // The drop target is remembered on all four inputs and rebuilt when any of them
                // changes, so it always uses the current model and exclusion check. Drags start
                // only when they offer a string, image or file-list flavour.
                AiProjectEntryDragAndDropTarget(
                  uiModel = uiModel,
                  project = project,
                  isFileExcluded = isFileExcluded,
                  coroutineScope = coroutineScope,
                )
              },
          ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // Fixed at 450 by 118 dp and undecorated, because the surrounding column already draws the
      // border and background; the placeholder is cut to one line with an ellipsis.
      TextArea(
        state = uiModel.textFieldState,
        modifier = Modifier
          .size(450.dp, 118.dp)
          .testTag("ChooseAndroidProjectStep.rightPanel.geminiTextArea"),
        placeholder = { Text(placeholderText, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        undecorated = true,
      )
      // Removing an attachment only reports its id; the model's list changes only if the
      // RemoveImage handler changes it.
      TextAreaImageAttachments(
        imageAttachments = uiModel.imageAttachments,
        onRemoveAttachment = { id -> onEvent(AiRightPanelEvent.RemoveImage(id)) },
      )
      ActionsRow(modelPickerUiState, agentPickerUiState, onEvent)
    }
    // Visibility follows uiModel.isShowingDragAndDropUI; the overlay is drawn after the column, so
    // it appears on top of it.
    DragAndDropOverlay(uiModel.isShowingDragAndDropUI, modifier = Modifier.matchParentSize())
  }
}

/**
 * Attach button on the left; the weighted Spacer takes the remaining width and pushes the agent
 * selector and model picker to the right edge.
 */
@Composable
private fun ActionsRow(
    modelPickerUiState: ModelPickerUiState,
    agentPickerUiState: AgentSelectorUiState?,
    onEvent: (AiRightPanelEvent) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        ActionButton(
            onClick = remember(onEvent) { { onEvent(AiRightPanelEvent.AttachImage) } },
        ) {
            Icon(key = AllIconsKeys.General.Add, contentDescription = null)
        }
        Spacer(modifier = Modifier.weight(1f))
        // The agent selector and its name label appear only when agent picker state is present;
        // with no selected agent the label is an empty string.
        if (agentPickerUiState != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                AgentSelectorDropdown(
                    state = agentPickerUiState,
                    onEvent = remember(onEvent) { { trajectoryEvent -> actionsRowTrajectoryEvent(onEvent, trajectoryEvent) } },
                )
                Text(
                    text = agentPickerUiState.selectedAgent?.displayName ?: "",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = JewelTheme.typography.medium,
                )
            }
        }

        // The model picker is hidden only while a custom (not built-in) agent is selected.
        if (agentPickerUiState?.selectedAgent?.isBuiltIn != false) {
            // Model picker events are wrapped unchanged in AiRightPanelEvent.ModelPicker, and the
            // second argument is passed as null.
            ModelPicker(
                modelPickerUiState,
                null,
                remember(onEvent) { { modelPickerEvent -> actionsRowModelPickerEvent(onEvent, modelPickerEvent) } }
            )
        }
    }
}

/**
 * Example prompts in a 450 dp flow row that wraps to new rows, with 8 dp gaps and each row
 * centred.
 */
@Composable
private fun PromptButtons(
    prompts: List<PromptData>,
    modifier: Modifier = Modifier,
    onPromptClicked: (PromptData) -> Unit,
) {
    FlowRow(
        modifier = modifier.width(450.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
    ) {
        promptButtonsContent(prompts, onPromptClicked)
    }
}

// Draws a chip for the prompt and reports the prompt when the chip is clicked.
@Composable
private fun PromptButton(
  prompt: PromptData,
  onPromptClicked: (PromptData) -> Unit,
) {
  val chipStyle = rememberChipStyle()
  // Keyed on both the callback and the prompt, so a chip reused for a different prompt reports the
  // new one.
  val clickHandler = remember(onPromptClicked, prompt) { { onPromptClicked(prompt) } }

  Chip(
    onClick = clickHandler,
    style = chipStyle,
    content = { promptButtonContent(prompt) },
  )
}

/**
 * Tips-and-tricks banner with a tip about the model API key, a "Learn more" link and a close button.
 */
@Composable
internal fun TipsAndTricksBanner(
  modifier: Modifier = Modifier,
  onCloseTip: () -> Unit
) {
  // Rounded info box laid out in one row: the emoji marker, a weighted column with the tip text
  // and learn-more link, and a close button that only calls onCloseTip.
  Box(
    modifier = modifier
      .width(450.dp)
      .background(AIProjectEntryColors.infoBackground, RoundedCornerShape(8.dp))
      .border(1.dp, AIProjectEntryColors.infoBorder, RoundedCornerShape(8.dp))
      .padding(12.dp)
  ) {
    Row(verticalAlignment = Alignment.Top) {
      Text(
        text = "🍌",
        modifier = Modifier.padding(end = 8.dp),
        style = JewelTheme.defaultTextStyle.merge(fontSize = 20.sp)
      )
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = StudioGeminiBundle.message("studio.gemini.npw.entry.model.key.tip.content"),
          modifier = Modifier.padding(bottom = 8.dp)
        )

        val annotatedString = buildAnnotatedString {
          val linkStyle = TextLinkStyles(SpanStyle(color = LocalLinkStyle.current.colors.content))
          // The remembered listener opens the API-key help page in the browser; the link text is a
          // fixed English string, unlike the tip text above it, which comes from the bundle.
          val linkListener = remember {
            LinkInteractionListener {
              BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/add-api-key")
            }
          }
          withLink(LinkAnnotation.Clickable("add-api-key", linkStyle, linkListener)) {
            append("Learn more")
          }
        }
        Text(text = annotatedString)
      }
      IconButton(onClick = onCloseTip, modifier = Modifier.padding(start = 8.dp)) {
        Icon(key = AllIconsKeys.Actions.Close, contentDescription = StudioGeminiBundle.message("studio.gemini.banner.dismiss"))
      }
    }
  }
}

/**
 * Chip style based on the theme's chip style, using the entry's chip background and border
 * colors for every state except the disabled ones.
 */
@Composable
private fun rememberChipStyle(): ChipStyle {
  // remember has no keys, so the style built on the first composition is reused by this call from
  // then on, even if the theme values read here later change.
  val defaults = JewelTheme.chipStyle
  val bg = SolidColor(AIProjectEntryColors.chipBackground)
  val border = AIProjectEntryColors.chipBorder
  return remember {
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
private fun aiRightPanelIsExcluded(project: Project?, path: Path): Boolean =
  isAiExcluded(project, { StudioBot.getInstance() }) { it.getExclusionStatus(path) }

/**
 * Inserts at the end of the selection instead of replacing the field's text, so a chip click adds
 * to whatever the user has already typed.
 */
private fun applyPromptToTextField(uiModel: AiProjectEntryModel, promptData: PromptData) {
  uiModel.textFieldState.edit {
    insert(selection.end, promptData.prompt)
  }
}

/**
 * Dismiss icon in the banner's icon area; a click reports PrivacyBannerDismissed, and the banner
 * stays until shouldShow changes.
 */
private fun BannerIconActionScope.privacyBannerDismissIcon(
  onEvent: (AiRightPanelEvent) -> Unit,
) {
  iconAction(
    SmlIconsCompose.Dismiss,
    StudioGeminiBundle.message("studio.gemini.banner.dismiss"),
  ) {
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
 * The drag-side counterpart of the paste check: it tests the drag's AWT transferable with
 * canDropOrPaste.
 */
@OptIn(ExperimentalComposeUiApi::class)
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
  // Only agent picks and the agent-settings action are forwarded. All other trajectory events, and
  // agent-selection events that are not SelectAgent, are ignored.
  when (event) {
    is TrajectoryEvent.SelectAgent -> onEvent(AiRightPanelEvent.SelectAgent(event.agentId))
    is TrajectoryEvent.OpenAgentSettings -> onEvent(AiRightPanelEvent.ConfigureAgents)
    // The agent selector reports a pick as an agent-selection event.
    is TrajectoryEvent.AgentSelection ->
      (event.event as? AgentSelectionEvent.SelectAgent)?.let { onEvent(AiRightPanelEvent.SelectAgent(it.agentId)) }
    else -> {}
  }
}

private fun actionsRowModelPickerEvent(onEvent: (AiRightPanelEvent) -> Unit, modelPickerEvent: ModelPickerEvent) {
  onEvent(AiRightPanelEvent.ModelPicker(modelPickerEvent))
}

/**
 * Emits one chip per prompt in list order; an empty list leaves the flow row empty.
 */
@Composable
private fun FlowRowScope.promptButtonsContent(prompts: List<PromptData>, onPromptClicked: (PromptData) -> Unit) {
  prompts.forEach { prompt -> PromptButton(prompt, onPromptClicked) }
}

@Composable
private fun promptButtonContent(prompt: PromptData) {
  Text(prompt.label, fontSize = 13.sp)
}
