package com.android.studio.ml.journeys.view

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Rewrites key events before any component sees them: each handler may return a replacement for
 * an event (or null to leave it alone). The first replacement is dispatched instead of the event.
 */
class KeyboardOverrides internal constructor() {
  private val handlers = CopyOnWriteArrayList<(KeyEvent) -> KeyEvent?>()
  private var installed = false

  private val dispatcher = KeyEventDispatcher { event ->
    if (replacing) return@KeyEventDispatcher false
    val replacement = handlers.firstNotNullOfOrNull { it(event) } ?: return@KeyEventDispatcher false
    replacing = true
    try {
      event.component?.dispatchEvent(replacement)
    } finally {
      replacing = false
    }
    true
  }
  private var replacing = false

  /** Adds [handler] until [parentDisposable] is disposed. */
  fun registerHandler(parentDisposable: Disposable, handler: (KeyEvent) -> KeyEvent?) {
    handlers += handler
    synchronized(this) {
      if (!installed) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher)
        installed = true
      }
    }
    Disposer.register(parentDisposable) { handlers -= handler }
  }
}

/** The one set of key overrides of the application. */
val keyboardOverridesSingleton: KeyboardOverrides = KeyboardOverrides()

/** Whether this is a key press of [keyCode] with exactly the [modifiers] (`*_DOWN_MASK` bits) held. */
fun KeyEvent.isKeyPressed(keyCode: Int, modifiers: Int): Boolean =
  id == KeyEvent.KEY_PRESSED && this.keyCode == keyCode && modifiersEx == modifiers

/** A copy of this event without the [modifiers] (`*_DOWN_MASK` bits). */
fun KeyEvent.removeModifiers(modifiers: Int): KeyEvent = withModifiers(modifiersEx and modifiers.inv())

/** A copy of [event] with the [modifiers] (`*_DOWN_MASK` bits) held as well. */
fun addModifiers(event: KeyEvent, modifiers: Int): KeyEvent = event.withModifiers(event.modifiersEx or modifiers)

private fun KeyEvent.withModifiers(modifiersEx: Int): KeyEvent =
  KeyEvent(component, id, `when`, modifiersEx and ALL_DOWN_MASKS, keyCode, keyChar, keyLocation)

private const val ALL_DOWN_MASKS =
  InputEvent.SHIFT_DOWN_MASK or InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK or InputEvent.META_DOWN_MASK or
    InputEvent.ALT_GRAPH_DOWN_MASK or InputEvent.BUTTON1_DOWN_MASK or InputEvent.BUTTON2_DOWN_MASK or InputEvent.BUTTON3_DOWN_MASK
