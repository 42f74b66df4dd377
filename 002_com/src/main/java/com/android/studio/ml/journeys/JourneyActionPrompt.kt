/*
 * Wraps a prompt's editable text state; the string constructor places the cursor at offset zero.
 */
package com.android.studio.ml.journeys

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.text.TextRange

class JourneyActionPrompt(val textState: TextFieldState) {
  constructor(text: String) : this(TextFieldState(text, TextRange(0, 0)))
}
