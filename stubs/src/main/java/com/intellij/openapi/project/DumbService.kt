// Stand-in for the IDE's DumbService: the host builds no indexes, so a project is never in dumb mode.
package com.intellij.openapi.project

import com.intellij.util.messages.Topic

open class DumbService protected constructor(val project: Project) {
  open val isDumb: Boolean
    get() = false

  open fun runWhenSmart(runnable: Runnable) = runnable.run()

  open fun smartInvokeLater(runnable: Runnable) = com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable)

  open fun waitForSmartMode() {}

  interface DumbModeListener {
    fun enteredDumbMode() {}

    fun exitDumbMode() {}
  }

  companion object {
    @JvmField val DUMB_MODE: Topic<DumbModeListener> = Topic("dumb mode", DumbModeListener::class.java)

    @JvmStatic fun getInstance(project: Project): DumbService = DumbService(project)

    @JvmStatic fun isDumb(project: Project): Boolean = false

    @JvmStatic fun isDumbAware(o: Any?): Boolean = o is DumbAware
  }
}
