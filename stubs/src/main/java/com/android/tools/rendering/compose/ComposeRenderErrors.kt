// Stand-in for the renderer's Compose error helpers: unwrap render exceptions and hint at fixes.
package com.android.tools.rendering.compose

import java.lang.reflect.InvocationTargetException

/** Helpers for exceptions thrown while rendering a Compose preview. */
object ComposeRenderErrors {
  /** The exception a reflective preview call threw, else [throwable] itself. */
  fun unwrapIfInvocationTargetException(throwable: Throwable): Throwable =
    (throwable as? InvocationTargetException)?.targetException ?: throwable

  /** Advice for render failures with a known cause, or null. */
  fun getHint(throwable: Throwable): String? {
    val cause = unwrapIfInvocationTargetException(throwable)
    val text = "${cause::class.java.name}: ${cause.message.orEmpty()}"
    return when {
      "ViewModel" in text ->
        "Previews cannot create ViewModels. Pass state and callbacks to the composable instead."
      cause is ClassNotFoundException || cause is NoClassDefFoundError ->
        "A class used by the preview is missing; build the project and refresh the preview."
      "CompositionLocal" in text ->
        "Provide the CompositionLocal the composable reads in the preview."
      else -> null
    }
  }
}
