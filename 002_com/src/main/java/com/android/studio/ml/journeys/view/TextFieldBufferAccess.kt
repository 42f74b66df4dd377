package com.android.studio.ml.journeys.view

import androidx.compose.foundation.text.input.TextFieldBuffer

/** `buffer[i]`: the character at [index] of the buffer's current text. */
internal operator fun TextFieldBuffer.get(index: Int): Char = charAt(index)
