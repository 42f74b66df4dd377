// Stand-in for the IDE's BuildProgressListener: receives the events of one build or sync, by build id.
package com.intellij.build

import com.intellij.build.events.BuildEvent

fun interface BuildProgressListener {
  fun onEvent(buildId: Any, event: BuildEvent)
}
