// Stand-in for Jewel's onHover modifier: reports pointer enter and exit.
package org.jetbrains.jewel.foundation.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput

/** Calls [onHover] with true when the pointer enters the element and false when it leaves. */
fun Modifier.onHover(onHover: (Boolean) -> Unit): Modifier =
  pointerInput(onHover) {
    awaitPointerEventScope {
      while (true) {
        when (awaitPointerEvent().type) {
          PointerEventType.Enter -> onHover(true)
          PointerEventType.Exit -> onHover(false)
        }
      }
    }
  }
