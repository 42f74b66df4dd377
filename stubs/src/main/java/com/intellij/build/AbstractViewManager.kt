// Stand-in for the IDE's build/sync view: takes the events of builds and hands them on to its listeners.
package com.intellij.build

import com.intellij.build.events.BuildEvent
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractViewManager : BuildProgressListener, Disposable {
  private val listeners = CopyOnWriteArrayList<BuildProgressListener>()

  /** Adds [listener] until [disposable] is disposed. */
  fun addListener(listener: BuildProgressListener, disposable: Disposable) {
    listeners += listener
    Disposer.register(disposable) { listeners -= listener }
  }

  override fun onEvent(buildId: Any, event: BuildEvent) {
    listeners.forEach { it.onEvent(buildId, event) }
  }

  override fun dispose() {
    listeners.clear()
  }
}
