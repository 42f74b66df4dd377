package com.android.studio.ml.journeys.view.composableutils

import androidx.compose.ui.text.TextLayoutResult

/** Gives the latest text layout of a text field (null before the first layout). */
class TextLayoutResultProvider(private val getTextLayoutResult: () -> TextLayoutResult?) {
  val textLayoutResult: TextLayoutResult?
    get() = getTextLayoutResult()
}
