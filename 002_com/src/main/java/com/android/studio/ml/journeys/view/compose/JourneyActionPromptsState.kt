package com.android.studio.ml.journeys.view.compose

import androidx.compose.ui.input.key.Key
import com.android.studio.ml.journeys.JourneysEditorViewModel
import com.android.studio.ml.journeys.view.IntelliJActionUtils
import com.android.studio.ml.journeys.view.JourneysEditorViewListener
import com.android.studio.ml.journeys.view.SimpleKeyMap
import com.android.studio.ml.journeys.view.SimpleKeyMap.Modifier

/** What the action prompts of one editor share: the model, the listener, the styling and the key bindings. */
class JourneyActionPromptsState(
  val model: JourneysEditorViewModel,
  val listener: JourneysEditorViewListener,
  val simpleKeyMap: SimpleKeyMap,
  val journeyEditorStyling: JourneyEditorStyling,
) {
  val enterKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.Enter)
  val directionUpKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.DirectionUp)
  val directionDownKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.DirectionDown)
  val backspaceKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.Backspace)
  val deleteKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.Delete)
  val shiftDeleteKey: SimpleKeyMap.Shortcut = simpleKeyMap.createShortcut(Key.Delete, Modifier.Shift)

  /** The IDE's "Move Line Up" shortcut, or Alt+Shift+Up. */
  val moveLineUpKey: SimpleKeyMap.Shortcut =
    IntelliJActionUtils.getMoveLineUpShortcut(simpleKeyMap)
      ?: simpleKeyMap.createShortcut(Key.DirectionUp, Modifier.Alt, Modifier.Shift)

  /** The IDE's "Move Line Down" shortcut, or Alt+Shift+Down. */
  val moveLineDownKey: SimpleKeyMap.Shortcut =
    IntelliJActionUtils.getMoveLineDownShortcut(simpleKeyMap)
      ?: simpleKeyMap.createShortcut(Key.DirectionDown, Modifier.Alt, Modifier.Shift)
}
