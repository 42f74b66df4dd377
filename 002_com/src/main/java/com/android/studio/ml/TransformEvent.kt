package com.android.studio.ml

/** Usage events of code transformations. */
sealed class TransformEvent {
  /** A transformation was asked for. */
  class Request : TransformEvent()
}
