/*
 * Renders one row of the journey editor: a right-aligned line number, the test status icon, an
 * invisible divider, a drag handle, the editable prompt, a context menu button and, optionally, a
 * screenshot thumbnail. Highlight, hover, drag, focus and menu-open state are all passed in; the
 * row only reports changes back through callbacks. Examples are the menu toggling, the menu
 * button's focus, the divider's x offset and the text layout. One FocusRequester is shared by the
 * drag handle, the menu button and the text area, so using either icon moves focus to the prompt.
 * Clicking the thumbnail toggles a popup carousel of the action's result artifacts.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.android.studio.ml.journeys.JourneyMenuItemData
import com.android.studio.ml.journeys.JourneysBundle
import com.android.studio.ml.journeys.TestStatus
import com.android.studio.ml.journeys.view.composableutils.TextLayoutResultProvider
import com.android.studio.ml.journeys.view.composableutils.insetBorderForDebugging
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.JourneyActionArtifacts
import com.android.tools.idea.testartifacts.instrumented.testsuite.view.Carousel
import com.android.tools.idea.testartifacts.instrumented.testsuite.view.JourneyScreenshot
import com.android.tools.idea.testartifacts.instrumented.testsuite.view.JourneysResultsViewCompact
import com.intellij.openapi.diagnostic.Logger

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.roundToInt

import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.OverrideDarkMode
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.PopupMenu
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.component.rememberPopupPositionProviderAtFixedPosition
import org.jetbrains.jewel.ui.component.separator
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.theme.popupContainerStyle
import org.jetbrains.jewel.ui.theme.textFieldStyle
import org.jetbrains.jewel.ui.util.isDark

/**
 * Card representing the entire journey action (includes prompt text and other UI elements)
 */
@Composable
fun JourneyActionPromptCard(
  modifier: Modifier = Modifier,
  journeyEditorStyling: JourneyEditorStyling,
  textState: TextFieldState,
  inputTransformation: InputTransformation? = null,
  testStatus: TestStatus,
  actionPromptIndex: Int? = null,
  actionPromptCount: Int? = null,
  showTestScreenshot: Boolean = false,
  artifactsList: List<JourneyActionArtifacts> = emptyList(),
  focusRequester: FocusRequester,
  isHovered: Boolean,
  hasFocus: Boolean,
  isDraggable: Boolean,
  isDragging: Boolean = false,
  isMenuExpanded: Boolean = false,
  onMenuExpandedChange: (Boolean) -> Unit = {},
  isContextMenuButtonFocused: Boolean = false,
  onContextMenuButtonFocusChanged: (Boolean) -> Unit = {},
  menuItems: List<JourneyMenuItemData>?,
  onVerticalDividerOffsetMeasured: (Dp) -> Unit = {},
  onTextLayout: ((TextLayoutResultProvider) -> Unit)? = null,
) {
  val logger =
    Logger.getInstance("JourneyActionPromptCard")
      .withPrefix(mapOf("actionPromptIndex" to (actionPromptIndex?.toString() ?: "<none>")))
  // Guarded so the message string, including textState's toString, is only built when trace
  // logging is on.
  if (logger.isTraceEnabled) {
    logger.trace(
      "Composing: actionPromptIndex=$actionPromptIndex, actionPromptCount=$actionPromptCount, textState=$textState"
    )
  }
  val rowTopPadding = 3.dp
  val rowBottomPadding = 3.dp
  val rowTopIconPadding = 4.dp

  // Opening the menu or dragging keeps the row highlighted even though focus may have left the
  // text area for the popup.
  val isCardHighlighted = hasFocus || isDragging || isMenuExpanded
  // The incoming index is zero-based and the display is one-based, so index 0 shows "1" and a null
  // index also shows "1"; a null count defaults to 1.
  val actionPromptIndexOrDefault = (actionPromptIndex?.plus(1)) ?: 1 // line numbers start at 1
  val actionPromptCountOrDefault = actionPromptCount ?: 1

  val textMeasurer = rememberTextMeasurer()
  val style = JewelTheme.defaultTextStyle

  // This is the first baseline of an empty string in the default style, remembered per measurer
  // and style. The prompt aligns by this fixed value while the line number aligns by its real
  // baseline, so the number sits level with the first text line.
  val textBaseline =
    remember(textMeasurer, style) { textMeasurer.measure("", style).firstBaseline.roundToInt() }

  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .insetBorderForDebugging()
        .run {
          // Two backgrounds are chosen in order. The focus colour applies whenever the row is
          // highlighted, and the empty-prompt error colour only when it is not. An empty prompt
          // being edited therefore shows the focus colour, not the error.
          if (isCardHighlighted) {
            background(color = journeyEditorStyling.actionCard.backgroundColorWhenFocussed)
          } else this
        }
        .run {
          if (!isCardHighlighted && textState.text.isEmpty()) {
            background(color = journeyEditorStyling.actionCard.emptyPromptErrorBackgroundColor)
          } else this
        }
        .testTag("JourneyEditor.action.root"),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Baseline alignment pairs with alignBy on the prompt so the number lines up with the first
    // line of text.
    LineNumber(
      modifier =
        Modifier
          .padding(start = 4.dp, top = rowTopPadding, end = 4.dp, bottom = rowBottomPadding)
          .alignByBaseline()
          .insetBorderForDebugging(),
      journeyEditorStyling = journeyEditorStyling,
      lineNumber = actionPromptIndexOrDefault,
      totalLineCount = actionPromptCountOrDefault,
    )
    // Pinned to the top with 4dp padding so the icon stays beside the first line as the text area
    // grows taller.
    TestResultIcon(
      modifier =
        Modifier
          .padding(start = 0.dp, top = rowTopIconPadding, end = 4.dp)
          .align(Alignment.Top)
          .insetBorderForDebugging(),
      testStatus = testStatus,
    )
    val localDensity = LocalDensity.current
    // The divider's colour has alpha 0, so it is invisible but still laid out. Each time it is
    // positioned, its x position within the Row is converted from pixels to Dp and passed to
    // onVerticalDividerOffsetMeasured.
    Divider(
      orientation = Orientation.Vertical,
      modifier =
        Modifier
          .background(color = Color.Transparent)
          .onGloballyPositioned { layoutCoordinates ->
            with(localDensity) {
              onVerticalDividerOffsetMeasured(layoutCoordinates.positionInParent().x.toDp())
            }
          }
          .run { insetBorderForDebugging() },
      color = journeyEditorStyling.actionCard.verticalDividerColor.copy(alpha = 0.0f),
      thickness = 1.dp,
    )
    // The handle appears only while the row is hovered and draggable; otherwise a spacer of the
    // same 16dp keeps the prompt from shifting sideways.
    DragDropIconOrSpacer(
      modifier =
        Modifier
          .padding(top = rowTopIconPadding)
          .background(color = Color.Transparent)
          .align(Alignment.Top)
          .insetBorderForDebugging(),
      showDragDropIcon = isHovered && isDraggable,
      focusRequester = focusRequester,
    )
    // Weight 1 gives the prompt all width left after the fixed-size siblings, but never less than
    // 100dp.
    ActionPromptText(
      modifier =
        Modifier
          .weight(1f, fill = true)
          .background(color = Color.Transparent)
          .alignBy { textBaseline }
          .widthIn(min = 100.dp)
          .testTag("JourneyEditor.action.textInput")
          .insetBorderForDebugging(),
      textState = textState,
      inputTransformation = inputTransformation,
      textStyle = style,
      actionPromptIndex = actionPromptIndexOrDefault,
      actionPromptCount = actionPromptCountOrDefault,
      focusRequester = focusRequester,
      hasFocus = hasFocus,
      onTextLayout = onTextLayout,
    )
    // Non-draggable rows get an unclickable spacer here. Otherwise the button shows while the row
    // has focus, is hovered or has its menu open.
    ContextMenu(
      modifier =
        Modifier
          .padding(top = rowTopIconPadding, end = 16.dp)
          .insetBorderForDebugging()
          .align(Alignment.Top),
      isAvailable = isDraggable,
      showIcon = hasFocus || isHovered || isMenuExpanded,
      isExpanded = isMenuExpanded,
      onExpandedChange = onMenuExpandedChange,
      isButtonFocused = isContextMenuButtonFocused,
      onButtonFocusChanged = onContextMenuButtonFocusChanged,
      focusRequester = focusRequester,
      menuItems = menuItems,
    )
    // Both conditions must hold. ScreenshotThumbnail still draws nothing when none of the
    // artifacts carries a screenshot.
    if (showTestScreenshot && artifactsList.isNotEmpty()) {
      ScreenshotThumbnail(
        modifier =
          Modifier
            .align(Alignment.CenterVertically)
            .padding(top = 2.dp)
            .padding(end = 20.dp),
        artifacts = artifactsList,
      )
    }
  }
}

/**
 * Both branches take 16dp, so hovering in or out never changes the row's layout. The button is not
 * focusable itself; clicking it hands focus to the prompt through the shared requester.
 */
@Composable
private fun DragDropIconOrSpacer(
  modifier: Modifier = Modifier,
  showDragDropIcon: Boolean,
  focusRequester: FocusRequester,
) {
  if (showDragDropIcon) {
    IconButton(
      modifier =
        modifier.size(16.dp).padding(end = 0.dp).testTag("JourneyEditor.action.dragAndDrop"),
      onClick = { focusRequester.requestFocus() },
      focusable = false,
      style = ComposeJourneysUtil.rememberBorderlessIconButtonStyle(),
    ) {
      DragDropDots(
        modifier = Modifier.size(16.dp).rotate(90f),
        tint = JewelTheme.globalColors.text.info,
      )
    }
  } else {
    Spacer(modifier = modifier.size(16.dp).padding(end = 0.dp))
  }
}

/**
 * Renders one of two layouts. When unavailable, it shows a 16dp spacer. When available, it shows a
 * 16dp button that is always laid out, plus the popup menu whenever isExpanded is true. Expansion
 * is owned by the caller and changed only through onExpandedChange.
 */
@Composable
private fun ContextMenu(
  modifier: Modifier = Modifier,
  isAvailable: Boolean,
  showIcon: Boolean,
  isExpanded: Boolean,
  onExpandedChange: (Boolean) -> Unit,
  isButtonFocused: Boolean,
  onButtonFocusChanged: (Boolean) -> Unit = {},
  focusRequester: FocusRequester,
  menuItems: List<JourneyMenuItemData>?,
) {
  if (!isAvailable) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
      Spacer(modifier = Modifier.size(16.dp))
    }
  } else {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
      if (isExpanded) {
        // This lives inside the isExpanded branch, so a fresh requester is created, and the effect
        // below runs again, each time the menu opens.
        val menuFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
          // Wait one frame before requesting focus for the menu
          withFrameNanos {}
          // Requesting focus before the popup content is attached would find no node to focus,
          // hence the one-frame wait above.
          menuFocusRequester.requestFocus()
        }
        // Any dismissal only reports false to the caller, and returning true marks the request as
        // handled.
        PopupMenu(
          onDismissRequest = {
            onExpandedChange(false)
            true
          },
          horizontalAlignment = Alignment.End,
          modifier =
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
              .focusRequester(menuFocusRequester)
              .testTag("JourneyEditor.action.contextMenu.popUp"),
          popupProperties = PopupProperties(focusable = true),
        ) {
          // A null list yields an empty popup. Items are never shown as selected, and a separator
          // follows only items that ask for one.
          menuItems?.forEach { item ->
            selectableItem(selected = false, enabled = item.enabled, onClick = item.onClick) {
              ActionMenuItem(
                key = item.iconKey,
                menuText = item.menuText,
                placeholderText = item.placeholderText,
                isEnabled = item.enabled,
              )
            }
            if (item.addSeparatorAfter) {
              separator()
            }
          }
        }
      }
      // The button stays visible while it holds keyboard focus even if the row is neither hovered
      // nor focused, and focus changes are reported upward.
      IconButton(
        modifier =
          Modifier
            .size(16.dp)
            // Hidden through alpha so the button keeps its place in the layout
            .alpha(if (!showIcon && !isButtonFocused) 0f else 1f)
            .onFocusChanged { onButtonFocusChanged(it.isFocused) }
            .testTag("JourneyEditor.action.contextMenu.button"),
        onClick = {
          if (!isButtonFocused) {
            // Focus goes to the prompt first, unless the button itself is focused, so the row is
            // highlighted as the menu opens.
            focusRequester.requestFocus()
          }
          onExpandedChange(true)
        },
        style = ComposeJourneysUtil.rememberBorderlessIconButtonStyle(),
      ) {
        // The same rotated dots are used for the drag handle, so both icons look alike.
        DragDropDots(
          modifier = Modifier.size(16.dp).rotate(90f),
          tint = JewelTheme.globalColors.text.info,
        )
      }
    }
  }
}

/**
 * Each entry is fixed at 250 by 24dp. Disabled entries draw their label in the placeholder colour
 * instead of the normal text colour.
 */
@Composable
private fun ActionMenuItem(
  key: IconKey,
  menuText: String,
  placeholderText: String? = null,
  isEnabled: Boolean,
) {
  Row(
    Modifier.size(width = 250.dp, height = 24.dp).padding(horizontal = 8.dp, vertical = 4.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    Icon(
      key = key,
      contentDescription = null,
      modifier = Modifier.padding(end = 6.dp),
    )
    // The label takes the free width, at least 108dp, which pushes the optional placeholder text
    // to the right edge.
    Text(
      text = menuText,
      modifier = Modifier.widthIn(min = 108.dp).weight(1f),
      color =
        if (isEnabled) {
          JewelTheme.defaultTextStyle.color
        } else {
          JewelTheme.textFieldStyle.colors.placeholder
        },
    )
    // Shown only when a placeholder string is supplied, always in the placeholder colour.
    placeholderText?.let {
      Text(text = it, color = JewelTheme.textFieldStyle.colors.placeholder)
    }
  }
}

/** Main text associated with this item (contains the prompt) */
@Composable
private fun ActionPromptText(
  modifier: Modifier = Modifier,
  textState: TextFieldState,
  inputTransformation: InputTransformation?,
  textStyle: TextStyle,
  actionPromptIndex: Int,
  actionPromptCount: Int,
  focusRequester: FocusRequester,
  hasFocus: Boolean,
  onTextLayout: ((TextLayoutResultProvider) -> Unit)? = null,
) {
  // derivedStateOf makes readers recompose only when emptiness flips, not on every keystroke; it
  // is recreated if a different textState is passed.
  val isEmptyAction by remember(textState) { derivedStateOf { textState.text.isEmpty() } }
  // The accessibility label carries the one-based position, for example 3 and 10. For an empty
  // prompt it also appends the same error text that the unfocused placeholder shows.
  val contentDescription =
    if (isEmptyAction) {
      JourneysBundle.message(
        "journeys.editor.action.prompt.empty.content.description",
        actionPromptIndex,
        actionPromptCount,
        JourneysBundle.message("journeys.editor.action.prompt.empty.error"),
      )
    } else {
      JourneysBundle.message(
        "journeys.editor.action.prompt.content.description",
        actionPromptIndex,
        actionPromptCount,
      )
    }
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
    horizontalAlignment = Alignment.Start,
  ) {
    // Height is kept between 16 and 200dp. Size changes animate with a stiff spring anchored at
    // the bottom centre. The shared focusRequester lets the icons focus this field, and Tab
    // handling is delegated to moveFocusOnTab with the current focus manager.
    TextArea(
      modifier =
        Modifier.heightIn(min = 16.dp, max = 200.dp)
          .widthIn(min = 30.dp)
          .fillMaxWidth()
          .semantics { this.contentDescription = contentDescription }
          .animateContentSize(
            animationSpec = spring(stiffness = Spring.StiffnessHigh),
            alignment = Alignment.BottomCenter,
          )
          .focusRequester(focusRequester)
          .moveFocusOnTab(LocalFocusManager.current),
      state = textState,
      inputTransformation = inputTransformation,
      textStyle = textStyle,
      onTextLayout = { getTextLayoutResult ->
        onTextLayout?.invoke(TextLayoutResultProvider(getTextLayoutResult))
      },
      style = ComposeJourneysUtil.rememberBorderlessTextAreaStyle(),
      placeholder = {
        if (hasFocus) {
          Text(
            JourneysBundle.message("journeys.editor.action.prompt.placeholder"),
            fontStyle = FontStyle.Italic,
          )
        } else {
          Text(
            JourneysBundle.message("journeys.editor.action.prompt.empty.error"),
            fontStyle = FontStyle.Italic,
          )
        }
      },
      undecorated = true,
    )
  }
}

@Composable
private fun ScreenshotThumbnail(
  modifier: Modifier = Modifier,
  artifacts: List<JourneyActionArtifacts> = emptyList(),
) {
  // Uses the last artifact that has a screenshot. When none has one, it returns before any state
  // is created and nothing is drawn.
  val screenshotPath = artifacts.mapNotNull { it.screenshotImage }.lastOrNull() ?: return
  // Local toggle state: a click on the thumbnail flips it, and dismissing the popup clears it.
  var showResults by remember { mutableStateOf(false) }

  Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
    // Capped at 20 by 20dp, and the whole thumbnail is the click target.
    JourneyScreenshot(
      modifier =
        Modifier
          // Keep a relatively small size for the thumbnail
          .heightIn(max = 20.dp)
          .widthIn(max = 20.dp)
          .clickable { showResults = !showResults },
      screenshotPath,
    )

    if (showResults) {
      ResultsPopup(artifacts = artifacts, onDismissRequest = { showResults = false })
    }
  }
}

@Composable
private fun ResultsPopup(
  artifacts: List<JourneyActionArtifacts> = emptyList(),
  onDismissRequest: () -> Unit,
) {
  val localDensity = LocalDensity.current
  // The popup sits 16dp below its anchor; at a density of 2 this is 32 pixels.
  val yOffset = with(localDensity) { 16.dp.toPx() }
  val offset = Offset(x = 0f, y = yOffset)

  // The fixed-position provider places the popup from the bottom-start corner with that offset.
  val populateInitialPosition =
    rememberPopupPositionProviderAtFixedPosition(offset, alignment = Alignment.BottomStart)

  // Not focusable, so opening results leaves keyboard focus in the editor.
  Popup(
    popupPositionProvider = populateInitialPosition,
    onDismissRequest = onDismissRequest,
    properties = PopupProperties(focusable = false),
  ) {
    val metrics = JewelTheme.popupContainerStyle.metrics
    val corner = RoundedCornerShape(metrics.cornerSize)
    val colors = JewelTheme.popupContainerStyle.colors

    // Content is forced to dark or light mode according to the popup background, so nested
    // components pick matching colours.
    OverrideDarkMode(colors.background.isDark()) {
      Box(
        modifier =
          Modifier.shadow(
              elevation = metrics.shadowSize,
              shape = corner,
              ambientColor = colors.shadow,
              spotColor = Color.Transparent,
            )
            .background(colors.background, corner)
            .border(0.5.dp, colors.border, corner)
            .widthIn(max = 500.dp)
            .heightIn(max = 250.dp)
      ) {
        val listState = rememberLazyListState()
        // One carousel page per artifact; each page shows that artifact along with its index and
        // the total count.
        Carousel(Modifier.fillMaxSize(), artifacts.size, listState, null, 1) { index ->
          JourneysResultsViewCompact(
            Modifier.fillMaxHeight(),
            journeyActionArtifacts = artifacts[index],
            actionIndex = index,
            actionsCount = artifacts.size,
            forceUserInteract = false,
          )
        }
      }
    }
  }
}

@Composable
private fun LineNumber(
  modifier: Modifier,
  journeyEditorStyling: JourneyEditorStyling,
  lineNumber: Int,
  totalLineCount: Int,
) {
  // The column width comes from the digit count of the total, so every row in the list gets the
  // same width. With 12 actions there are 2 digits and "00" is measured, so "9" and "12" both end
  // at the same right edge.
  val maxNumDigits = countDigitsByLog(totalLineCount)
  val editorTextStyleWithLineNumbersColor =
    JewelTheme.editorTextStyle.copy(color = journeyEditorStyling.actionCard.lineNumbersColor)
  val lineNumberColumnWidth =
    measureTextWidth(
      text = "0".repeat(maxNumDigits), // Measure the longest possible number
      style = editorTextStyleWithLineNumbersColor,
    )
  Text(
    text = lineNumber.toString(),
    modifier = modifier.width(lineNumberColumnWidth),
    textAlign = TextAlign.End,
    style = editorTextStyleWithLineNumbersColor,
  )
}

/**
 * Digits are found as floor(log10(|n|)) + 1: 999 gives floor(2.9996) + 1 = 3 and 1000 gives 3 + 1
 * = 4. Zero is handled first because log10(0) is negative infinity.
 */
fun countDigitsByLog(number: Int): Int {
  if (number == 0) {
    return 1
  }
  return floor(log10(abs(number).toDouble())).toInt() + 1
}

/**
 * Measures the text on every call with a remembered measurer, at most 300dp wide, and converts the
 * pixel width back to Dp with the current density.
 */
@Composable
fun measureTextWidth(text: String, style: TextStyle): Dp {
  val textMeasurer = rememberTextMeasurer()
  val density = LocalDensity.current
  val textLayoutResult =
    textMeasurer.measure(
      text = AnnotatedString(text),
      style = style,
      constraints = Constraints(maxWidth = with(density) { 300.dp.roundToPx() }),
    )
  return with(density) { textLayoutResult.size.width.toDp() }
}
