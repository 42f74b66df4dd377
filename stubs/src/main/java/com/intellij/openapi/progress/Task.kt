// Stand-in for the IDE's Task: work run with a progress indicator; a Backgroundable one on a pooled thread.
package com.intellij.openapi.progress

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

abstract class Task(val project: Project?, val title: String) {
  abstract fun run(indicator: ProgressIndicator)

  /** Runs the task; a [Backgroundable] one off the calling thread. */
  open fun queue() = run(EmptyProgressIndicator())

  abstract class Backgroundable(project: Project?, title: String) : Task(project, title) {
    override fun queue() {
      ApplicationManager.getApplication().executeOnPooledThread(Runnable { run(EmptyProgressIndicator()) })
    }
  }
}
