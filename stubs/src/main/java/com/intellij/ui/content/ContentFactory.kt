// Stand-in for the IDE's tool window contents (com.intellij.ui.content): the panels a tool window holds, each a component with a name.
package com.intellij.ui.content

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/** One panel of a tool window. */
class Content internal constructor(val component: JComponent, val displayName: String?)

/** The panels of one tool window, in the order they were added. */
class ContentManager {
  private val list = CopyOnWriteArrayList<Content>()

  val contents: Array<Content>
    get() = list.toTypedArray()

  fun addContent(content: Content) {
    list += content
  }
}

class ContentFactory private constructor() {
  fun createContent(component: JComponent?, displayName: String?, isLockable: Boolean): Content = Content(component ?: JPanel(), displayName)

  companion object {
    private val instance = ContentFactory()

    @JvmStatic fun getInstance(): ContentFactory = instance
  }
}
