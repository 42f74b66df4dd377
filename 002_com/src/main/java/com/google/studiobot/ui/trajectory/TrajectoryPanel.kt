/*
 * Builds the chat tool window in Compose from the controller's UI state flow. Depending on that
 * state, it shows a loading message, a message that the store is locked, or a live timeline with
 * its top bar, banners, the selected conversation's steps and an input area. State comes in from
 * the controller, and most user actions go back as TrajectoryEvent values through one handler that
 * attaches the panel's data context. The query box and sign-in buttons call the controller
 * directly, and tool calls are drawn by the first registered payload renderer that accepts them.
 * The query box keeps its text, references, images and suggestions in remembered state that lasts
 * only while it is composed.
 */
package com.google.studiobot.ui.trajectory

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.awtTransferable
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.StudioBotComposeUi
import com.android.studio.ml.bot.ui.compose.components.LocalProject
import com.android.studio.ml.bot.ui.compose.components.agent.ToolIconAndTitle
import com.android.studio.ml.bot.ui.compose.timeline.messages.SingleLineToolCall
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.studiobot.agentsdk.trajectory.StepStatus
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.agentsdk.trajectory.TrajectoryStep
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.controller.TrajectoryPanelController
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.ui.BannerUiState
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.TrajectoryEvent
import com.google.studiobot.ui.TrajectoryUiState
import com.google.studiobot.ui.UserInputAreaUiState
import com.google.studiobot.ui.api.InMemoryBlob
import com.google.studiobot.ui.api.PayloadController
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.google.studiobot.ui.querybox.DragAndDropOverlay
import com.google.studiobot.ui.querybox.QueryReference
import com.google.studiobot.ui.querybox.TextAreaImageAttachments
import com.google.studiobot.ui.querybox.attachments.InMemoryImageAttachment
import com.google.studiobot.ui.querybox.emitAuthPromptPresented
import com.google.tools.aiplugin.editor.changereview.editor.components.LinkifiedMarkdown
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.launch
import org.jetbrains.jewel.foundation.LocalComponent
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * The chat tool window's content: the [TopBar], the banners, the selected conversation's timeline and the input
 * area, drawn from [controller]'s [TrajectoryUiState]; events go to the controller in the panel's data context.
 */
@Composable
fun TrajectoryPanel(controller: TrajectoryPanelController) {
  // Collected as Compose state, so the panel recomposes each time the controller publishes a new
  // UI state.
  val state by controller.uiState.collectAsState()
  val component = LocalComponent.current
  // The data context is looked up when each event fires, not once, so the controller sees the
  // panel's context as it is when the user acts.
  val onEvent: (TrajectoryEvent) -> Unit = { controller.handleEvent(it, DataManager.getInstance().getDataContext(component)) }
  // Descendants that read LocalProject get the controller's project.
  CompositionLocalProvider(LocalProject provides controller.project) {
    Column(Modifier.fillMaxSize().background(StudioBotComposeUi.Timeline.background)) {
      // The two non-timeline states show only a message, with no top bar and no input area.
      when (val timeline = state) {
        TrajectoryUiState.Initializing -> Text("Loading the conversation…", Modifier.padding(16.dp))
        TrajectoryUiState.ConversationStoreLocked -> Text("The conversations are held by another window of the IDE.", Modifier.padding(16.dp))
        is TrajectoryUiState.Timeline -> {
          // The migration banner, when present, is drawn before the other banners.
          TopBar(timeline.topBarState, onEvent)
          (listOfNotNull(timeline.migrationBanner) + timeline.otherBanners).forEach { Banner(it, onEvent) }
          // The selected conversation is collected apart from the panel state, so its steps update
          // without a new TrajectoryUiState. With no selected conversation, or no conversation
          // state, the step list is empty.
          val selected by controller.selectedConversation.collectAsState()
          val steps = selected?.conversation?.state?.collectAsState()?.value?.steps.orEmpty()
          // weight(1f) gives the timeline the height left over after the top bar, the banners and
          // the input area.
          Timeline(steps, timeline.timelineState.isGenerating, controller, Modifier.weight(1f))
          UserInputArea(timeline, controller, onEvent)
        }
      }
    }
  }
}

/** The conversation's steps, newest last; answers in the chat markdown, tool calls by their payload's renderer. */
@Composable
private fun Timeline(steps: List<TrajectoryStep>, isGenerating: Boolean, controller: TrajectoryPanelController, modifier: Modifier) {
  val history = StudioBotComposeUi.Timeline.History
  val listState = rememberLazyListState()
  // Keyed on the step count, so the list scrolls to the last step only when steps are added or
  // removed, not when one changes in place. The "Generating…" row that follows the steps is not
  // the scroll target, and an empty list does not scroll.
  LaunchedEffect(steps.size) { if (steps.isNotEmpty()) listState.animateScrollToItem(steps.size - 1) }
  LazyColumn(
    modifier.fillMaxWidth().widthIn(max = StudioBotComposeUi.Timeline.maxWidth).testTag("trajectory.timeline"),
    state = listState,
    contentPadding = history.contentPadding,
    verticalArrangement = Arrangement.spacedBy(history.messageGapHeight),
  ) {
    // Rows are keyed by step id, so each keeps its remembered state, such as a tool's payload
    // controller, as the list grows. Compose requires lazy-list keys to be unique. INFO model
    // responses render as Markdown answers, and any other severity as an error or warning box.
    items(steps, key = { it.id }) { step ->
      when (step) {
        is UserQueryStep -> UserQuery(step)
        is ModelResponseStep -> if (step.severity == Severity.INFO) ModelAnswer(step, controller) else ErrorMessage(step)
        is ToolCallStep -> ToolCall(step, step.status, step.response, controller.project)
      }
    }
    // The indicator is added as the last item only while the timeline state reports generation in
    // progress.
    if (isGenerating) {
      item {
        val thinker = StudioBotComposeUi.Timeline.Thinker
        Text(
          "Generating…",
          Modifier.padding(thinker.outerPadding).background(thinker.background, RoundedCornerShape(thinker.cornerRadius)).padding(thinker.innerPadding),
        )
      }
    }
  }
}

/**
 * A user's query, drawn as a chip aligned to the right edge.
 */
@Composable
private fun UserQuery(step: UserQueryStep) {
  val question = StudioBotComposeUi.Timeline.History.Message.UserQuestion
  Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
    Text(step.text, Modifier.background(question.chipColor, RoundedCornerShape(question.cornerRadius)).padding(question.padding))
  }
}

/**
 * Links clicked inside the answer open through the controller.
 */
@Composable
private fun ModelAnswer(step: ModelResponseStep, controller: TrajectoryPanelController) {
  val answer = StudioBotComposeUi.Timeline.History.Message.BotResponse
  Box(Modifier.fillMaxWidth().background(answer.background, RoundedCornerShape(answer.cornerRadius)).padding(answer.padding)) {
    LinkifiedMarkdown(step.text, onUrlClick = controller::openLink)
  }
}

/**
 * ERROR gets the error colour and icon. Every other severity that reaches here, which from the
 * timeline means any non-INFO one, gets the warning colour and icon.
 */
@Composable
private fun ErrorMessage(step: ModelResponseStep) {
  val color = if (step.severity == Severity.ERROR) StudioBotComposeUi.Status.error else StudioBotComposeUi.Status.warning
  Row(
    Modifier.fillMaxWidth().border(1.dp, color, RoundedCornerShape(6.dp)).padding(8.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(if (step.severity == Severity.ERROR) AllIconsKeys.General.Error else AllIconsKeys.General.Warning, contentDescription = null)
    Text(step.text)
  }
}

/**
 * A tool call: drawn by the `toolPayloadRenderer` entry that takes its payload, else as its name, status and response
 * ([status] and [response] are passed apart, as the step changes in place).
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun ToolCall(step: ToolCallStep, status: StepStatus, response: Response?, project: Project) {
  val tool = StudioBotComposeUi.Timeline.History.Message.BotResponse.Tool
  val payload = step.payload
  // The lookup is remembered per payload, so the extension list is scanned once for each payload
  // rather than on every status change. The unchecked cast relies on canRender having accepted
  // this payload.
  val renderer =
    remember(payload) { payload?.let { p -> ToolPayloadRenderer.EP_NAME.extensionList.firstOrNull { it.canRender(p) } } }
      as ToolPayloadRenderer<ToolCallPayload<*>, PayloadController>?
  Column(
    Modifier.fillMaxWidth().border(tool.borderWidth, tool.borderColor, RoundedCornerShape(tool.cornerSize)).padding(8.dp),
    verticalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    // Without a payload, or without a renderer that accepts it, the call falls back to a one-line
    // name and status view.
    if (renderer != null && payload != null) {
      // The controller is created once per step id and payload, so status updates to the same step
      // reuse it. A new payload object gets a fresh controller.
      val controller = remember(step.id, payload) { renderer.createController(project, step.id, step, payload) }
      renderer.Render(payload, controller)
    } else {
      SingleLineToolCall {
        ToolIconAndTitle(AllIconsKeys.Actions.Execute, step.toolName, nonBreakingTextWithBoldPart = true, Modifier.weight(1f, fill = false), canCopyText = true)
        // Shows the response's status once a response exists, and the step's own status until
        // then.
        Text(response?.status?.toString() ?: status.toString(), color = tool.foregroundColor)
      }
      // Blank response text shows nothing. Longer text is cut to MAX_RESPONSE_LINES lines, so a
      // 12-line response shows its first 8.
      response?.text?.takeIf { it.isNotBlank() }?.let { Text(it.lines().take(MAX_RESPONSE_LINES).joinToString("\n"), color = tool.foregroundColor) }
    }
  }
}

/** A banner over the input area; its action link sends the banner's event. */
@Composable
private fun Banner(state: BannerUiState, onEvent: (TrajectoryEvent) -> Unit) {
  val box = StudioBotComposeUi.RoundedCornerBox
  Column(
    Modifier.fillMaxWidth().padding(8.dp).background(box.background, RoundedCornerShape(box.cornerSize))
      .border(box.borderWidth, box.border, RoundedCornerShape(box.cornerSize)).padding(box.padding).testTag("trajectory.banner"),
  ) {
    Text(state.message, color = box.foreground)
    val event = state.actionEvent
    // The link appears only when the banner has both a label and an event. Otherwise only the
    // message is shown.
    if (state.actionLabel != null && event != null) Link(state.actionLabel, onClick = { onEvent(event) })
  }
}

/** The input area as [timeline]'s [UserInputAreaUiState] says: the query box, or what the agent waits for. */
@Composable
private fun UserInputArea(timeline: TrajectoryUiState.Timeline, controller: TrajectoryPanelController, onEvent: (TrajectoryEvent) -> Unit) {
  val area = StudioBotComposeUi.Timeline.UserInputArea
  Column(
    Modifier.fillMaxWidth().padding(top = StudioBotComposeUi.Timeline.historyQueryBoxGapHeight).background(area.background)
      .border(area.borderWidth, area.borderColor).padding(StudioBotComposeUi.Timeline.QueryBox.padding).padding(top = 6.dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    // Any input state not handled below falls back to a disabled query box.
    when (val input = timeline.userInputAreaState) {
      // Whether the box can be edited comes from the timeline state, apart from which kind of
      // input area is shown.
      UserInputAreaUiState.QueryBox -> QueryBox(controller, timeline.isQueryBoxEditable)
      is UserInputAreaUiState.InstallingAgent -> Text("Installing ${input.agentName}…")
      is UserInputAreaUiState.StartingAgent -> Text("Starting ${input.agentName}…")
      is UserInputAreaUiState.AuthenticatingAgent -> Text("Signing in to ${input.agentName}…")
      is UserInputAreaUiState.AgentFailed -> Text("${input.agentName} could not be started.", color = StudioBotComposeUi.Status.error)
      is UserInputAreaUiState.NotInstalled -> {
        Text("${input.agentName} is not installed.", fontWeight = FontWeight.Bold)
        input.errorMessage?.let { Text(it, color = StudioBotComposeUi.Status.error) }
        // The agent id of the selected conversation's descriptor. It is null if any link in that
        // chain is missing, and is then passed on as null.
        val agentId = controller.selectedConversation.collectAsState().value?.state?.metadata?.agentDescriptor?.id
        Link("Install it in the agent settings", onClick = { onEvent(TrajectoryEvent.OpenAgentSettings(agentId)) })
      }
      is UserInputAreaUiState.SetupRequired -> {
        Text("${input.agentDisplayName} needs setting up.", fontWeight = FontWeight.Bold)
        input.details?.let { Text(it) }
        val event = input.actionEvent
        if (input.actionLabel != null && event != null) Link(input.actionLabel, onClick = { onEvent(event) })
      }
      is UserInputAreaUiState.AuthMethodSelector -> {
        // Keyed on the agent id, so the presentation event is sent once per agent while this
        // prompt stays composed, not on every recomposition.
        LaunchedEffect(input.userRequest.agentId) { emitAuthPromptPresented(onEvent, input) }
        Text("Sign in to ${input.userRequest.agentName} to continue.", fontWeight = FontWeight.Bold, modifier = Modifier.testTag("trajectory.signIn"))
        input.userRequest.lastError?.let { Text(it, color = StudioBotComposeUi.Status.error) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // One button per sign-in method. Pressing it calls the controller directly with the
          // method's id instead of going through onEvent.
          for (method in input.userRequest.methods) OutlinedButton(onClick = { controller.signIn(method.id) }) { Text("Sign in with ${method.name}") }
        }
      }
      else -> QueryBox(controller, enabled = false)
    }
  }
}

/**
 * The query box: Enter (or Send) submits a query that is not blank through the controller, with the "@"-picked and
 * dropped references and images; "@NAME" offers the references the `referenceLookupProvider` entries find.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun ColumnScope.QueryBox(controller: TrajectoryPanelController, enabled: Boolean) {
  val queryBox = StudioBotComposeUi.Timeline.QueryBox
  // This state is remembered only while the query box is composed. Switching the input area to
  // another state drops the typed text, references and images.
  val text = rememberTextFieldState()
  val references = remember { mutableStateListOf<QueryReference>() }
  val images = remember { mutableStateListOf<InMemoryImageAttachment>() }
  var suggestions by remember { mutableStateOf(emptyList<QueryReference>()) }
  var dragging by remember { mutableStateOf(false) }
  val scope = rememberCoroutineScope()
  val query = text.text.toString()
  // The "@" token is the text after the last space and then after the last newline, kept only if
  // it starts with "@". For example, "fix @Main" gives "@Main" and a lookup of "Main", a bare "@"
  // looks up an empty name, and "fix Main" or a trailing space gives null.
  val atToken = query.substringAfterLast(' ').substringAfterLast('\n').takeIf { it.startsWith("@") }
  // The effect restarts whenever the token changes, cancelling a lookup still running. A null
  // token clears the suggestions.
  LaunchedEffect(atToken) { suggestions = atToken?.let { controller.lookUpReferences(it.drop(1)) }.orEmpty() }

  // Reads the box when the key or button fires, as a key event can come before the composition with the last typing.
  fun submit() {
    val current = text.text.toString()
    // Blank text or a disabled box submits nothing.
    if (current.isBlank() || !enabled) return
    scope.launch {
      // The box is cleared only when submitQuery reports success, so a refused query keeps its
      // text, references and images. Images are passed as blobs with their own MIME type.
      if (controller.submitQuery(current, references.toList(), images.map { InMemoryBlob(it.data, it.mimeType) })) {
        text.clearText()
        references.clear()
        images.clear()
      }
    }
  }

  // Chips for the picked references. The close button removes the first reference equal to that
  // chip's reference.
  if (references.isNotEmpty()) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
      for (reference in references.toList()) {
        Row(Modifier.background(queryBox.chipColor, RoundedCornerShape(queryBox.cornerSize)).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
          Text(reference.text)
          IconButton(onClick = { references.remove(reference) }) { Icon(AllIconsKeys.Actions.Close, contentDescription = "Remove") }
        }
      }
    }
  }
  // Images are removed by id. Ids of in-memory attachments default to a random UUID, so each
  // dropped image is removed on its own.
  TextAreaImageAttachments(images) { id -> images.removeAll { it.id == id } }
  for (reference in suggestions) {
    Text(
      reference.text,
      Modifier.fillMaxWidth().clickable {
        // Strips the typed token from the end of the text and adds the pick as a chip. For
        // example, "fix @Mai" becomes "fix ". Picking the same reference twice adds it twice.
        text.setTextAndPlaceCursorAtEnd(query.removeSuffix(atToken.orEmpty()))
        references += reference
        suggestions = emptyList()
      }.padding(4.dp),
    )
  }
  // A drag is accepted only when the controller can extract something from its transferable.
  Box(
    Modifier.fillMaxWidth().dragAndDropTarget(
      shouldStartDragAndDrop = { event -> controller.extractDrop(event.awtTransferable) != null },
      target = remember {
        object : DragAndDropTarget {
          /**
           * These two callbacks toggle the overlay for the length of the drag.
           */
          override fun onStarted(event: DragAndDropEvent) { dragging = true }

          override fun onEnded(event: DragAndDropEvent) { dragging = false }

          override fun onDrop(event: DragAndDropEvent): Boolean {
            // The drop is extracted again here and resolved in a coroutine, so the drop is
            // reported as accepted before its content is known. If resolution returns null,
            // nothing is added.
            val pending = controller.extractDrop(event.awtTransferable) ?: return false
            scope.launch {
              val content = pending.resolve(controller.project) ?: return@launch
              references += content.references
              // Each dropped image is re-encoded as PNG bytes and stored with MimeType.PNG,
              // whatever its source format was.
              images += content.images.map { image ->
                InMemoryImageAttachment(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), MimeType.PNG)
              }
            }
            return true
          }
        }
      },
    ),
  ) {
    // Enter without Shift is consumed and submits, even when the text is blank, so it never
    // inserts a newline. Shift+Enter falls through to the text area.
    TextArea(
      text,
      Modifier.fillMaxWidth().heightIn(min = queryBox.minTextAreaHeight, max = queryBox.maxTextAreaHeight).testTag("trajectory.queryBox")
        .onPreviewKeyEvent { event ->
          if (event.type == KeyEventType.KeyDown && event.key == Key.Enter && !event.isShiftPressed) {
            submit()
            true
          } else {
            false
          }
        },
      enabled = enabled,
      placeholder = { Text("Ask a question, or type @ to add a reference") },
    )
    // matchParentSize sizes the overlay to the box around the text area, so it covers the whole
    // input while dragging.
    DragAndDropOverlay(dragging, Modifier.matchParentSize())
  }
  Row(Modifier.align(Alignment.End).padding(top = queryBox.textToolbarGapHeight)) {
    // The enabled state uses the text as of this composition. submit re-reads the box anyway when
    // it fires.
    DefaultButton(onClick = ::submit, enabled = enabled && query.isNotBlank(), modifier = Modifier.testTag("trajectory.send")) { Text("Send") }
  }
}

/** The nested editor's tabs over its editor, with the button that collapses it. */
@Composable
fun NestedEditorTabs(state: NestedEditorUiState.Open, onEvent: (TrajectoryEvent) -> Unit) {
  Row(
    Modifier.fillMaxWidth().background(JewelTheme.globalColors.toolwindowBackground).padding(horizontal = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The tabs take all the width left over, which keeps the collapse button at the right end.
    Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
      for (tab in state.tabs) {
        // The active tab gets the timeline background and a bold name. Clicking a tab sends
        // SelectTab with its file path.
        Row(
          Modifier.background(if (tab.isActive) StudioBotComposeUi.Timeline.background else JewelTheme.globalColors.toolwindowBackground)
            .clickable { onEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.SelectTab(tab.filePath))) }.padding(start = 6.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(tab.name, fontWeight = if (tab.isActive) FontWeight.Bold else null)
          // Closes just this tab, identified by its file path.
          IconButton(onClick = { onEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.CloseTab(tab.filePath))) }) {
            Icon(AllIconsKeys.General.CloseSmall, contentDescription = "Close ${tab.name}")
          }
        }
      }
    }
    // With a shortcut X the label reads "Collapse Editor (X)". It serves as both the tooltip and
    // the icon's description.
    val label = state.toggleShortcut?.let { "Collapse Editor ($it)" } ?: "Collapse Editor"
    TrajectoryTooltip(tooltip = { Text(label) }) {
      // Sends Close for the nested editor as a whole, unlike the per-tab CloseTab.
      IconButton(onClick = { onEvent(TrajectoryEvent.NestedEditor(NestedEditorEvent.Close)) }, modifier = Modifier.testTag("trajectory.collapseEditor")) {
        Icon(AllIconsKeys.Actions.Close, contentDescription = label)
      }
    }
  }
}

/**
 * The number of response lines the fallback tool-call view shows before cutting the rest.
 */
private const val MAX_RESPONSE_LINES = 8
