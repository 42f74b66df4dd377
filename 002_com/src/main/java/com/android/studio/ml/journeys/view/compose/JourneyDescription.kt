/*
 * Renders an editable multi-line description field bound to the view model's description text
 * state, followed by a horizontal divider. Each edit goes through an input transformation built
 * from the caller's callback before it reaches that state. Hover and focus are kept in local state
 * and passed, with the themed hovered border color, to OverrideOutlineWarningColor, which supplies
 * the outline the text area draws.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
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
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.theme.textFieldStyle

@Composable
internal fun JourneyDescription(
  modifier: Modifier = Modifier,
  textStyle: TextStyle = JewelTheme.defaultTextStyle,
  model: JourneysEditorViewModel,
  onDescriptionEdited: (UserTextEdit) -> Boolean,
) {
  var isFocused by remember { mutableStateOf(false) }
  var isHovered by remember { mutableStateOf(false) }
  // The text area reads and writes this state object directly, so the field's content is held by
  // the model and not by this composable.
  val textState = model.description

  // Keyed on the callback, so a new lambda instance rebuilds the transformation; a caller passing
  // a fresh lambda each recomposition rebuilds it each time.
  val inputTransformation = remember(onDescriptionEdited) {
    userTextEditTransformation(
      onEdit = onDescriptionEdited,
    )
  }

  // The row's height is capped at 200 dp, while the text area asks for at least two lines of 18
  // sp.
  Row(
    modifier = modifier.background(Color.Transparent).fillMaxWidth().heightIn(max = 200.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    val textFieldStyle = JewelTheme.textFieldStyle
    val colors = textFieldStyle.colors

    // Built from the theme's plain and focused content colors; its hovered border color also feeds
    // the outline wrapper below.
    val descriptionTextStyle = ComposeJourneysUtil.rememberDescriptionTextStyle(colors.content, colors.contentFocused)

    OverrideOutlineWarningColor(descriptionTextStyle.colors.borderHovered, isHovered, isFocused) { textOutline ->
      TextArea(
        state = textState,
        modifier = Modifier
          .widthIn(min = 150.dp)
          .fillMaxWidth()
          .semantics {
            contentDescription =
              JourneysBundle.message("journeys.editor.description.content.description")
          }
          .onHover {
            isHovered = it
          }
          .onFocusChanged {
            // Each change to these flags triggers recomposition, so the outline wrapper sees the
            // new values on the next pass.
            isFocused = it.isFocused
          }
          .moveFocusOnTab(LocalFocusManager.current),
        inputTransformation = inputTransformation,
        textStyle = textStyle.merge(fontSize = 14.sp, lineHeight = 18.sp),
        lineLimits = TextFieldLineLimits.MultiLine(minHeightInLines = 2),
        outline = textOutline,
        placeholder = {},
        style = descriptionTextStyle,
      )
    }
  }
  // Emitted after the Row and not inside it, so where it sits depends on the caller's parent
  // layout.
  Divider(
    Orientation.Horizontal,
    color = JewelTheme.globalColors.borders.normal
  )
}
