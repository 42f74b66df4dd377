/*
 * Renders the editable journey title as one text field bound to the view model's name state,
 * followed by a horizontal divider. Hover and focus are tracked in two remembered flags that feed
 * OverrideOutlineWarningColor, which hands back the outline the field draws. Typed text passes
 * through an input transformation built from onNameEdited, and a preview key handler sees Enter
 * before the field does.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.studio.ml.journeys.JourneysBundle
import com.android.studio.ml.journeys.JourneysEditorViewModel
import com.android.studio.ml.journeys.view.UserTextEdit
import com.android.studio.ml.journeys.view.userTextEditTransformation
import com.android.studio.ml.journeys.view.composableutils.OverrideOutlineWarningColor

import org.jetbrains.jewel.foundation.modifier.onHover
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextField
import org.jetbrains.jewel.ui.theme.textFieldStyle

@Composable
fun JourneyTitle(
  modifier: Modifier = Modifier,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
  model: JourneysEditorViewModel,
  onNameEdited: (UserTextEdit) -> Boolean,
) {
  // Set by onFocusChanged below; together with the hover flag it decides which outline
  // OverrideOutlineWarningColor supplies, and each change triggers a recomposition.
  val isTitleFocused = remember { mutableStateOf(false) }
  // Set by onHover on the text field, so it reflects the pointer over the field only, not the
  // whole Row.
  val isTitleHovered = remember { mutableStateOf(false) }
  // The view model's state object is handed straight to TextField, so accepted edits land in
  // model.name.
  val titleState = model.name
  // Keyed on onNameEdited: a new callback instance rebuilds the transformation, while a stable one
  // keeps the same instance across recompositions.
  val titleTransformation =
    remember(onNameEdited) { userTextEditTransformation(true, onNameEdited) }

  Row(modifier = modifier.background(color = Color.Transparent).fillMaxWidth()) {
    // The theme's content and focused-content colors seed the title style, whose borderHovered
    // color also becomes the outline color below.
    val textFieldStyle =
      JewelTheme.textFieldStyle.let { style ->
        ComposeJourneysUtil.rememberTitleTextStyle(style.colors.content, style.colors.contentFocused)
      }
    // Captured here because the key handler runs outside composition; the handler is remembered
    // against it so it is rebuilt if the manager changes.
    val focusManager = LocalFocusManager.current
    OverrideOutlineWarningColor(
      outlineColor = textFieldStyle.colors.borderHovered,
      isHovered = isTitleHovered.value,
      isFocused = isTitleFocused.value,
    ) { titleOutline ->
      TextField(
        state = titleState,
        modifier =
          Modifier.widthIn(min = 150.dp)
            .fillMaxWidth()
            .semantics {
              contentDescription =
                JourneysBundle.message("journeys.editor.title.content.description")
            }
            .onHover { hover -> isTitleHovered.value = hover }
            .onFocusChanged { state -> isTitleFocused.value = state.isFocused }
            .onPreviewKeyEvent(
              remember(focusManager) {
                { event: KeyEvent ->
                  // Enter moves focus to the next field instead of editing the title
                  val keyCodes = listOf(Key.Enter, Key.NumPadEnter)
                  when (event.type) {
                    // Only key-down is acted on: pressing Enter moves focus on key-down, and the
                    // matching key-up falls to the else branch and returns false.
                    KeyEventType.KeyDown -> {
                      when {
                        keyCodes.contains(event.key) -> {
                          focusManager.moveFocus(FocusDirection.Next)
                          // Returning true consumes the event, so the field never receives the
                          // Enter press.
                          true
                        }

                        else -> false
                      }
                    }

                    else -> false
                  }
                }
              }
            ),
        style = textFieldStyle,
        inputTransformation = titleTransformation,
        textStyle =
          textStyle.merge(
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp,
          ),
        placeholder = { Text(text = JourneysBundle.message("journeys.editor.title.placeholder")) },
        outline = titleOutline,
      )
    }
  }
  // Drawn after the Row, not inside it, so it sits as a separate sibling in the caller's layout.
  Divider(
    Orientation.Horizontal,
    color = JewelTheme.globalColors.borders.normal,
  )
}
