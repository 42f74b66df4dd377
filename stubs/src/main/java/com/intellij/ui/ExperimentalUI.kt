// Stand-in for the IDE's ExperimentalUI switch: the stand-in always shows the new UI.
package com.intellij.ui

object ExperimentalUI {
  @JvmStatic
  fun isNewUI(): Boolean = true
}
