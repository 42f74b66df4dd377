package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.journeys.JourneysBundle
import com.android.studio.ml.journeys.JourneysEditorViewModel
import com.android.studio.ml.journeys.view.IntelliJActionUtils
import com.android.studio.ml.journeys.view.JourneysEditorViewListener
import com.android.studio.ml.journeys.view.SimpleKeyMap
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.DefaultWarningBanner
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Text

/**
 * A Compose-based editor for a Journey.
 *
 * This function orchestrates the entire UI for editing a journey. It manages the display of
 * different states: loading, error, empty, and the main editor interface.
 *
 * The UI is composed of several parts:
 * - [EmptyFileBanner]: Shown when the underlying file is empty.
 * - [JourneyTitle]: The journey's name.
 * - [JourneyDescription]: The journey's description.
 * - [JourneyEditorToolbar]: A toolbar between the description and the actions.
 * - [JourneyActionPrompts]: The individual actions in the journey.
 *
 * @param modifier Modifier to be applied to layout
 * @param model The [JourneysEditorViewModel] that provides the data for the UI.
 * @param listener The [JourneysEditorViewListener] that handles user actions and events.
 * @param journeyEditorStyling The styling configuration for the editor.
 */
@Composable
fun JourneyEditor(
  modifier: Modifier = Modifier,
  model: JourneysEditorViewModel,
  listener: JourneysEditorViewListener,
  simpleKeymap: SimpleKeyMap,
  journeyEditorStyling: JourneyEditorStyling,
) {
  val logger = Logger.getInstance("JourneyEditor")
  val isLoading = model.isLoading.value
  val syncErrorMessage = model.syncErrorMessage.value
  val isEmptyFile = model.isEmptyFile.value
  val showHelpBanner = model.showHelpBanner.value

  // The guard skips building this string when debug is off, since it would otherwise run on every
  // recomposition.
  if (logger.isDebugEnabled) {
    logger.debug(
      "isLoading=$isLoading, syncErrorMessage=$syncErrorMessage, isEmptyFile=$isEmptyFile, showHelpBanner=$showHelpBanner"
    )
  }

  when {
    // Branch order sets precedence: a sync error hides every other state, and an empty file shows
    // its banner even while loading is still true.
    syncErrorMessage != null -> {
      DefaultWarningBanner(syncErrorMessage, Modifier.testTag("JourneyEditor.editor.warningBanner"))
    }
    isEmptyFile -> {
      EmptyFileBanner(
        modifier = Modifier.testTag("JourneyEditor.editor.emptyBanner"),
        onInitialize = { listener.initializeJourney() },
      )
    }
    isLoading -> {
      Loading(Modifier.testTag("JourneyEditor.editor.loadingSpinner"))
    }
    else -> {
      // Preview key events reach this Column before its children, so undo and redo are taken here
      // before any focused text field sees them; returning true stops the event going further.
      Column(
        modifier
          .fillMaxWidth()
          .background(journeyEditorStyling.backgroundColor)
          .onFocusChanged {
            // Notify the listener when the editor gains or loses focus.
            listener.editorHasFocus(it.hasFocus)
          }
          .onPreviewKeyEvent { keyEvent -> // Listen for Undo/Redo key events.
            handleUndoRedoKeyEvent(keyEvent, listener)
          },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // The help banner is shown only in the main editor state, never beside the error, empty or
        // loading views.
        if (showHelpBanner) {
          HelpBanner(
            onDismiss = {
              model.dismissHelpBanner() // The view model manages the banner state.
            }
          )
        }
        // Column for the "Journey" title and description
        Column(
          Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.Start,
        ) {
          JourneyTitle(
            modifier = Modifier.testTag("JourneyEditor.editor.title"),
            model = model,
            onNameEdited = listener::nameEditedByUser,
          )
          JourneyDescription(
            modifier = Modifier.testTag("JourneyEditor.editor.description"),
            model = model,
            onDescriptionEdited = listener::descriptionEditedByUser,
          )
        }
        // This is the horizontal divider of the toolbar
        Divider(
          orientation = Orientation.Horizontal,
          modifier = Modifier.fillMaxWidth(),
          color = journeyEditorStyling.toolbar.horizontalDividerColor,
          thickness = 1.dp,
        )
        // The toolbar sits between two identical dividers, separating it from the title block
        // above and the prompts below.
        JourneyEditorToolbar(modifier = Modifier.testTag("JourneyEditor.editor.toolbar"), model, listener)
        // This is the horizontal divider of the toolbar
        Divider(
          orientation = Orientation.Horizontal,
          modifier = Modifier.fillMaxWidth(),
          color = journeyEditorStyling.toolbar.horizontalDividerColor,
          thickness = 1.dp,
        )

        // Display the prompts for the action within the journey
        JourneyActionPrompts(
          modifier = Modifier.background(journeyEditorStyling.backgroundColor).fillMaxHeight(),
          journeyEditorStyling = journeyEditorStyling,
          simpleKeymap = simpleKeymap,
          model = model,
          listener = listener,
        )
      }
    }
  }
}

@Composable
private fun Loading(modifier: Modifier) {
  // The caller's modifier, with its test tag, goes on the full-size Box, so tests find the
  // spinner's area rather than the indicator itself.
  Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // The indicator's own alignment overrides the Box's TopStart default, so it is centred.
    CircularProgressIndicator(Modifier.align(Alignment.Center))
  }
}

/** Runs undo or redo when the event matches the shortcut; returns whether the event was consumed. */
private fun handleUndoRedoKeyEvent(event: KeyEvent, listener: JourneysEditorViewListener): Boolean =
  when {
    // Undo is checked first, so an event matching both shortcuts only runs undo.
    IntelliJActionUtils.isUndoShortcut(event) -> {
      listener.undo()
      true
    }
    IntelliJActionUtils.isRedoShortcut(event) -> {
      listener.redo()
      true
    }
    else -> false
  }

/** A banner displayed in the editor when the journey file is empty. It includes a button to initialize a Journey. */
@Composable
private fun EmptyFileBanner(onInitialize: () -> Unit, modifier: Modifier = Modifier) {
  // The caller's modifier goes on the outer Box, so the test tag covers the whole banner area.
  Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    Column(
      Modifier.align(Alignment.Center).padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // This text is the banner heading shown above the button, not the button label.
      val buttonString = JourneysBundle.message("journeys.editor.empty.file.title")
      Text(buttonString)
      // Clicking calls onInitialize directly, which the editor wires to the listener's
      // initializeJourney.
      DefaultButton(onInitialize, modifier = Modifier.testTag("JourneyEditor.editor.initializeButton")) {
        val init = JourneysBundle.message("journeys.editor.empty.file.initiate.button")
        Text(init)
      }
    }
  }
}
